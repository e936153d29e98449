/*
 * Lists fees already paid, reloading them from the server through AdminDueListPresenterImplementor
 * each time the fragment resumes. User type 3 keeps entries whose due number equals their paid
 * number, and types 5 and 6 keep entries flagged paid. The adapter is rebuilt and the list cached
 * in shared preferences only when the new list differs from the previous one. Search copies
 * matches from paidFeeList into filteredPaidFeeList. Row clicks index the filtered list when it is
 * non-empty and the full list otherwise, then open a detail screen chosen by user type.
 */
package com.peltavio.feesModule.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.activities.FeeReceiptLikeWebActivity;
import com.peltavio.feesModule.activities.StudentFeeDetailsActivity;
import com.peltavio.feesModule.adapters.PaidFeeListAdapter;
import com.peltavio.feesModule.models.DueFeesDetails.response.core.AdminDueListResponseDetails;
import com.peltavio.feesModule.myInterfaces.AdminDueListView;
import com.peltavio.feesModule.presenterImplementors.AdminDueListPresenterImplementor;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaidListFragment extends Fragment implements AdminDueListView, PaidFeeListAdapter.RecyclerViewPaidListAdapterListener,
        SearchView.OnQueryTextListener {
    private View rootView;
    private Activity activity;
    private RecyclerView rvPaidList;
    private PaidFeeListAdapter mAdapter;
    /**
     * Holds the current search matches, and stays empty when no search is active. onRowClicked
     * treats an empty list as meaning the full list is on screen.
     */
    private List<AdminDueListResponseDetails> filteredPaidFeeList;
    private FloatingActionButton fabCreateFee;
    private TextView errorTv;
    private Dialog pdProgress;
    private long schoolId, userId;
    /**
     * currentMonthIndex is Calendar.MONTH, zero-based (January is 0), and is passed to every
     * PaidFeeListAdapter built here.
     */
    private int academicYearId, userTypeId, currentMonthIndex = -1;
    /**
     * The list last shown. Each fetch is compared against it to decide whether the adapter needs
     * rebuilding.
     */
    private List<AdminDueListResponseDetails> paidFeeList;
    private SearchView searchView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fees_due, container, false);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currentMonthIndex = calendar.get(Calendar.MONTH);

        initViews();
        paidFeeList = new ArrayList<>();
        filteredPaidFeeList = new ArrayList<>();
        // Stored values are parsed with Integer.parseInt, so a value that is not numeric throws
        // NumberFormatException here.
        schoolId = Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0"));
        academicYearId = Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0"));
        // For userTypeId 6 the child's id is used. The leading "0" makes a missing or empty
        // childId (as login stores for no child) parse as 0.
        userId = Integer.parseInt((AppUtils.sharedpreferences.getString("userTypeId", "0").equals("6"))
                ? "0" + (AppUtils.sharedpreferences.getString("childId", "")) : AppUtils.sharedpreferences.getString("userId", "0"));
        userTypeId = Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "0"));
    }

    @Override
    public void onResume() {
        // Refetches on every resume, so returning from a detail screen reloads the list with a
        // progress dialog.
        super.onResume();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        currentMonthIndex = calendar.get(Calendar.MONTH);
        showProgress();
        fetchFeePaidListFromServer();
    }

    private void fetchFeePaidListFromServer() {
        // Only when all four ids are zero are they reloaded from SP. For user type 6, the student
        // id is used instead of the user id. The method then calls itself so that the request is
        // sent with the new values.
        if (schoolId == 0 && academicYearId == 0 && userTypeId == 0 && userId == 0) {
            schoolId = SP.SCHOOL_ID();
            academicYearId = SP.ACADEMIC_YEAR_ID();
            userTypeId = SP.USER_TYPE_ID();
            userId = userTypeId == 6 ? SP.STUDENT_ID() : SP.USER_ID();
            fetchFeePaidListFromServer();
        } else {
            // A new presenter is made for each fetch, with this fragment as its callback view.
            AdminDueListPresenterImplementor adminDueListPresenterImplementor = new AdminDueListPresenterImplementor(this);
            adminDueListPresenterImplementor.fetchAdminDueList(schoolId, academicYearId, userId, userTypeId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fees_menu_action_bar, menu);
        MenuItem searchItem = menu.findItem(R.id.actionSearch);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(App.getContext().getResources().getString(R.string.search_paid_fees));
        searchView.setOnQueryTextListener(this);
        // The filter action from the shared menu is hidden, so only search is offered here.
        menu.findItem(R.id.actionFilter).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void initViews() {
        rvPaidList = (RecyclerView) rootView.findViewById(R.id.rvDueList);
        fabCreateFee = (FloatingActionButton) rootView.findViewById(R.id.fabCreateFee);
        fabCreateFee.setVisibility(View.GONE);
        errorTv = (TextView) rootView.findViewById(R.id.errorTv);
    }

    private void showProgress() {
        // hideProgress always clears this field, so each show after a hide builds a new dialog.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        }
        pdProgress.show();
    }

    private void hideProgress() {
        try {
            if (pdProgress != null
                    && pdProgress.isShowing() && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                pdProgress.dismiss();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            pdProgress = null;
        }
    }

    @Override
    public void onFetchAdminDueListError(String message) {
        // The progress dialog is hidden on error.
        hideProgress();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchAdminDueListSuccess(List<AdminDueListResponseDetails> adminDueListResponseDetails) {
        hideProgress();
        List<AdminDueListResponseDetails> newPaidList = new ArrayList<>();
        // Entries count as paid by user type: type 3 compares due and paid numbers, types 5 and 6
        // use the paid flag. Any other type gets an empty list and so sees the no-history message.
        if (userTypeId == 3) {
            for (int i = 0; i < adminDueListResponseDetails.size(); i++) {
                AdminDueListResponseDetails adminDueListResponseDetail = adminDueListResponseDetails.get(i);
                if (adminDueListResponseDetail.getDueNo().equals(adminDueListResponseDetail.getPaidNo())) {
                    newPaidList.add(adminDueListResponseDetail);
                }
            }
        } else if ((userTypeId == 5 || userTypeId == 6)) {
            for (int i = 0; i < adminDueListResponseDetails.size(); i++) {
                AdminDueListResponseDetails adminDueListResponseDetail = adminDueListResponseDetails.get(i);
                if (adminDueListResponseDetail.getPaid()) {
                    newPaidList.add(adminDueListResponseDetail);
                }
            }
        }
        // On the first fetch paidFeeList is empty, so any non-empty result rebuilds the list.
        // Lists of equal size are rebuilt only if AppUtils.checkForChangesInFeesList reports a
        // change.
        if (newPaidList.size() != paidFeeList.size()) {
            paidFeeList = newPaidList;
            saveToSharedPreferenceAndSetAdapter(newPaidList);
        } else if (AppUtils.checkForChangesInFeesList(paidFeeList, newPaidList)) {
            paidFeeList = newPaidList;
            saveToSharedPreferenceAndSetAdapter(newPaidList);
        }
        // Runs after any rebuild, because setAdapter makes the list visible and this has to
        // override it. For example, a list that drops from 3 entries to 0 is rebuilt empty and
        // then hidden here.
        if (newPaidList.size() == 0) {
            rvPaidList.setVisibility(View.GONE);
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(App.getContext().getResources().getString(R.string.no_payment_history));
        }
    }

    private void saveToSharedPreferenceAndSetAdapter(List<AdminDueListResponseDetails> newPaidList) {
        // Caches the list under "savedPaidList" before it is shown.
        AppUtils.putListToSharedPreference(activity, "savedPaidList", newPaidList);
        setAdapter(newPaidList);
    }

    @Override
    public void onRowClicked(int position) {
        // The position comes from whichever adapter is showing, so the list used must match it.
        // Ids and month ids are parsed to int, and a non-numeric value throws. Types 5 and 6 open
        // the receipt screen with dueOrPaid 2, type 3 opens student fee details under different
        // extra keys, and other types do nothing.
        if ((userTypeId == 5 || userTypeId == 6)) {
            Intent intent = new Intent(activity, FeeReceiptLikeWebActivity.class);
            if (filteredPaidFeeList.size() == 0) {
                intent.putExtra("templateName", paidFeeList.get(position).getName());
                intent.putExtra("selectedTemplateId", Integer.parseInt(paidFeeList.get(position).getId()));
                intent.putExtra("selectedMonthId", Integer.parseInt(paidFeeList.get(position).getMonthId()));
                intent.putExtra("feePaidStatus", 1);
            } else {
                intent.putExtra("templateName", filteredPaidFeeList.get(position).getName());
                intent.putExtra("selectedTemplateId", Integer.parseInt(filteredPaidFeeList.get(position).getId()));
                intent.putExtra("selectedMonthId", Integer.parseInt(filteredPaidFeeList.get(position).getMonthId()));
                intent.putExtra("feePaidStatus", 1);
            }
            intent.putExtra("dueOrPaid", 2);
            startActivity(intent);
        } else if (userTypeId == 3) {
            Intent intent = new Intent(activity, StudentFeeDetailsActivity.class);
            if (filteredPaidFeeList.size() == 0) {
                intent.putExtra("templateName", paidFeeList.get(position).getName());
                intent.putExtra("templateId", Integer.parseInt(
                        paidFeeList.get(position).getId()));
                intent.putExtra("monthId", Integer.parseInt(

                        paidFeeList.get(position).getMonthId()));
                intent.putExtra("paidStatus", 1);

            } else {

                intent.putExtra("templateName",
                        filteredPaidFeeList.get(position).getName());
                intent.putExtra("templateId", Integer.parseInt(
                        filteredPaidFeeList.get(position).getId()));
                intent.putExtra("monthId", Integer.parseInt(

                        filteredPaidFeeList.get(position).getMonthId()));
                intent.putExtra("paidStatus", 1);

            }
            startActivity(intent);
        }
    }

    private void setAdapter(List<AdminDueListResponseDetails> paidFeeList) {
        // The server response can arrive after the fragment has left its activity. In that case
        // nothing is built.
        if (getActivity() != null) {
            rvPaidList.setVisibility(View.VISIBLE);
            errorTv.setVisibility(View.GONE);
            mAdapter = new PaidFeeListAdapter(getActivity(), paidFeeList, this, currentMonthIndex);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rvPaidList.setLayoutManager(mLayoutManager);
            rvPaidList.setItemAnimator(new DefaultItemAnimator());
            rvPaidList.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty or blank query shows the full list again.
        if (newText == null || newText.trim().isEmpty()) {
            resetSearch();
            return false;
        }
        String s = newText.trim();
        filteredPaidFeeList.clear();
        for(AdminDueListResponseDetails responseDetails : paidFeeList){
            if(responseDetails==null)   continue;
            // An entry matches when its name contains the query, ignoring case, or when the three
            // characters before the last '-' of its due date do. For a date shaped dd-MMM-yyyy,
            // the last '-' is at index 6, so substring(3,6) is the month abbreviation and the
            // query "mar" matches "Mar".
            if ((AppUtils.stringNotEmpty(responseDetails.getName())
                    && responseDetails.getName().toLowerCase().contains(s.toLowerCase()))
                    || (AppUtils.stringNotEmpty(responseDetails.getDueDate())
                    && responseDetails.getDueDate().substring(responseDetails.getDueDate().lastIndexOf("-") - 3,
                    responseDetails.getDueDate().lastIndexOf("-")).toLowerCase().contains(s.toLowerCase()))) {
                filteredPaidFeeList.add(responseDetails);
            }
        }
        // Only the view's adapter changes here. paidFeeList is left as it is, so clearing the
        // search can restore it.
        rvPaidList.setAdapter(new PaidFeeListAdapter(getActivity(), filteredPaidFeeList, this, currentMonthIndex));
        // Focus is put back on the search field after the adapter swap so typing can continue.
        searchView.setFocusable(true);
        searchView.requestFocus();
        return false;
    }

    private void resetSearch() {
        // Clearing the matches sends row clicks back to paidFeeList, which is the list this
        // adapter shows.
        filteredPaidFeeList.clear();
        mAdapter = new PaidFeeListAdapter(getActivity(), paidFeeList, this, currentMonthIndex);
        rvPaidList.setAdapter(mAdapter);
    }
}
