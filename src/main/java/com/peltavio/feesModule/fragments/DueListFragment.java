/*
 * Lists the fees still unpaid for the signed-in user. Each onResume asks
 * AdminDueListPresenterImplementor for the full fee list, sending the stored student id when the
 * user type is 6 and the user's own id otherwise. The success callback keeps only entries whose
 * paid flag is false and shows them through PaidFeeListAdapter, or shows a no-dues message when
 * none remain. A tapped row's fee fields go as extras to FeePaymentNewActivity.
 */
package com.peltavio.feesModule.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltavio.R;
import com.peltavio.feesModule.adapters.PaidFeeListAdapter;
import com.peltavio.feesModule.models.DueFeesDetails.response.core.AdminDueListResponseDetails;
import com.peltavio.feesModule.myInterfaces.AdminDueListView;
import com.peltavio.feesModule.payment.FeePaymentNewActivity;
import com.peltavio.feesModule.presenterImplementors.AdminDueListPresenterImplementor;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Fees still due for the student (type 5) or the parent's child (type 6); a row opens
 * FeePaymentNewActivity with the fee's amount and ids.
 */
public class DueListFragment extends Fragment implements AdminDueListView, PaidFeeListAdapter.RecyclerViewPaidListAdapterListener {

    private RecyclerView rvDueList;
    private TextView errorTv;
    /**
     * The adapter is given this same list object, so a tapped position indexes exactly what is on
     * screen. The list is cleared and refilled on each success.
     */
    private final List<AdminDueListResponseDetails> dueList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fees_due, container, false);
        rvDueList = rootView.findViewById(R.id.rvDueList);
        errorTv = rootView.findViewById(R.id.errorTv);
        ((FloatingActionButton) rootView.findViewById(R.id.fabCreateFee)).setVisibility(View.GONE);
        rvDueList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    /**
     * Fetching here reloads the list every time the tab is shown again, for example after coming
     * back from the payment screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        int userTypeId = SP.USER_TYPE_ID();
        // Type 6 sends the stored student id; any other type, 5 included, sends the user id. The
        // type itself goes along as the last argument.
        new AdminDueListPresenterImplementor(this).fetchAdminDueList(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(),
                userTypeId == 6 ? SP.STUDENT_ID() : SP.USER_ID(), userTypeId);
    }

    @Override
    public void onFetchAdminDueListError(String message) {
        // The reply can arrive after the fragment has detached, and without an activity there is
        // no context for the toast.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFetchAdminDueListSuccess(List<AdminDueListResponseDetails> details) {
        // Also guards the views, since a reply that arrives after detach would otherwise fill the
        // views of a screen that is gone.
        if (getActivity() == null) {
            return;
        }
        dueList.clear();
        for (AdminDueListResponseDetails detail : details) {
            // Example: fees with paid flags false, true and false leave two rows on screen.
            if (!detail.getPaid()) {
                dueList.add(detail);
            }
        }
        rvDueList.setVisibility(dueList.isEmpty() ? View.GONE : View.VISIBLE);
        errorTv.setVisibility(dueList.isEmpty() ? View.VISIBLE : View.GONE);
        // The message is set on every reply but is visible only when the filtered list is empty.
        errorTv.setText(R.string.no_dues);
        // -1 fills the adapter's month-index argument.
        rvDueList.setAdapter(new PaidFeeListAdapter(getActivity(), dueList, this, -1));
    }

    @Override
    public void onRowClicked(int position) {
        // The position comes from getAdapterPosition and matches dueList because the adapter
        // renders that same list.
        AdminDueListResponseDetails fee = dueList.get(position);
        Intent intent = new Intent(getActivity(), FeePaymentNewActivity.class);
        intent.putExtra("amount", fee.getAmount());
        intent.putExtra("fine", fee.getFine());
        intent.putExtra("templateId", fee.getId());
        intent.putExtra("monthId", fee.getMonthId());
        intent.putExtra("studentId", fee.getStudentId());
        intent.putExtra("dueDate", fee.getDueDate());
        intent.putExtra("paymentDetails", fee.getPaymentDetails());
        // admNo is already a String, so String.valueOf only changes a null into the text "null".
        intent.putExtra("admNo", String.valueOf(fee.getAdmNo()));
        startActivity(intent);
    }
}
