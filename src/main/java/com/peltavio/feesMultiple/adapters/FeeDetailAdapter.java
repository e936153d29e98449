/*
 * Binds FeeDetail rows, each with a month, an amount, a pay button styled by the row's status, a
 * view button and a selection checkbox. The adapter keeps no selection state of its own: it shows
 * each item's isChecked and reports clicks and checkbox changes to the Listener. The owner updates
 * the items and then calls update() for a new list or notifyRowsChanged() for changed rows, so the
 * rows are rebound.
 */
package com.peltavio.feesMultiple.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feesMultiple.models.FeeDetail;
import com.peltavio.feesMultiple.models.FeeStatus;

import java.util.List;

public class FeeDetailAdapter extends RecyclerView.Adapter<FeeDetailAdapter.VH> {

    /**
     * Not final, because update() swaps in a new list. A null list is allowed and counts as zero
     * rows.
     */
    private List<FeeDetail> items;
    private final Listener listener;

    public FeeDetailAdapter(List<FeeDetail> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Every position passed to these callbacks is the adapter position the row had when it was
     * last bound.
     */
    public interface Listener {
        void onPayClicked(FeeDetail item, int position);

        void onViewClicked(FeeDetail item);

        void onCheckboxChanged(int position, boolean checked);
    }

    public void update(List<FeeDetail> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Skips null and out-of-range entries. For example, with 3 items the list [1, 3, -1] refreshes
     * only row 1. Each valid row is refreshed on its own rather than redrawing the whole list.
     */
    public void notifyRowsChanged(List<Integer> positions) {
        for (Integer pos : positions) {
            if (pos != null && pos >= 0 && pos < getItemCount()) {
                notifyItemChanged(pos);
            }
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fee_detail, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        FeeDetail item = items.get(position);

        h.monthLabel.setText(item.month);
        h.amountLabel.setText("₹" + item.amount);

        FeeStatus status = item.getStatusEnum();
        h.payButton.setText(status.displayText());
        h.payButton.setTextColor(status.titleColor());
        // A zero or negative amount disables the pay button, whatever the status.
        h.payButton.setEnabled(item.amount > 0);

        // Important: set checked without triggering listener
        h.checkbox.setOnCheckedChangeListener(null);
        // Holders are recycled and keep the previous row's listener. Without clearing it first,
        // this setChecked would report a change for the old position.
        h.checkbox.setChecked(item.isChecked);

        // Only PENDING rows with a positive amount can be toggled. A disabled box still shows the
        // item's stored isChecked.
        boolean enableCheckbox = (item.getStatusEnum() == FeeStatus.PENDING) && item.amount > 0;
        h.checkbox.setEnabled(enableCheckbox);

        h.viewButton.setOnClickListener(v -> listener.onViewClicked(item));
        // The lambda captures position at bind time. If items move without a rebind, the callback
        // gets the old index.
        h.payButton.setOnClickListener(v -> listener.onPayClicked(item, position));

        h.checkbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                listener.onCheckboxChanged(position, isChecked)
        );
    }

    @Override
    public int getItemCount() {
        // Returns 0 when update() was given null, so onBindViewHolder is never called on a null
        // list.
        return items == null ? 0 : items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        TextView monthLabel, amountLabel;
        Button viewButton, payButton;

        VH(@NonNull View v) {
            super(v);
            checkbox = v.findViewById(R.id.checkbox);
            monthLabel = v.findViewById(R.id.monthLabel);
            amountLabel = v.findViewById(R.id.amountLabel);
            payButton = v.findViewById(R.id.payButton);
            viewButton = v.findViewById(R.id.viewButton);
        }
    }
}
