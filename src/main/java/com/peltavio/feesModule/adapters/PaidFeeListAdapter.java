/*
 * RecyclerView adapter that binds each AdminDueListResponseDetails entry to a row showing name,
 * due date and amount. It reports a row tap to a listener as a position only. Because it holds the
 * caller's list by reference, the caller resolves the tapped entry from that same list;
 * DueListFragment uses it this way for due fees.
 */
package com.peltavio.feesModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feesModule.models.DueFeesDetails.response.core.AdminDueListResponseDetails;

import java.util.List;

/**
 * Fee rows (name, due date, amount); a tap reports the row's position.
 */
public class PaidFeeListAdapter extends RecyclerView.Adapter<PaidFeeListAdapter.PaidFeeViewHolder> {

    public interface RecyclerViewPaidListAdapterListener {
        void onRowClicked(int position);
    }

    private final Context context;
    private final List<AdminDueListResponseDetails> fees;
    private final RecyclerViewPaidListAdapterListener listener;
    private final int currentMonthIndex;

    public PaidFeeListAdapter(Context context, List<AdminDueListResponseDetails> fees,
                              RecyclerViewPaidListAdapterListener listener, int currentMonthIndex) {
        this.context = context;
        this.fees = fees;
        this.listener = listener;
        this.currentMonthIndex = currentMonthIndex;
    }

    @Override
    public PaidFeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaidFeeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.activity_admin_due_list_fragment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(PaidFeeViewHolder holder, int position) {
        AdminDueListResponseDetails fee = fees.get(position);
        holder.tvFeeName.setText(fee.getName());
        holder.tvDueDate.setText(fee.getDueDate());
        // The amount is a String in the model, so the text is shown exactly as received, with no
        // formatting or resource lookup.
        holder.tvAmount.setText(fee.getAmount());
        // The position is read at tap time with getAdapterPosition rather than the bound position,
        // so it stays right after items shift. It is NO_POSITION (-1) if the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onRowClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return fees.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does no findViewById calls.
     */
    static class PaidFeeViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFeeName, tvDueDate, tvAmount;

        PaidFeeViewHolder(View view) {
            super(view);
            tvFeeName = view.findViewById(R.id.tvFeeName);
            tvDueDate = view.findViewById(R.id.tvDueDate);
            tvAmount = view.findViewById(R.id.tvAmount);
        }
    }
}
