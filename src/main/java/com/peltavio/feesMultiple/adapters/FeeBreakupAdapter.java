/*
 * Shows a read-only RecyclerView list of fee headers, one row each with a running serial number,
 * the header name and its amount after a rupee sign.
 */
package com.peltavio.feesMultiple.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feesMultiple.models.FeeHeader;

import java.util.List;

public class FeeBreakupAdapter extends RecyclerView.Adapter<FeeBreakupAdapter.VH> {

    /**
     * The caller's list is kept by reference. Changes to it show only after the owner calls a
     * notify method on this adapter.
     */
    private final List<FeeHeader> list;

    public FeeBreakupAdapter(List<FeeHeader> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fee_row, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        FeeHeader item = list.get(position);
        // The serial number is the 1-based position, so the row at position 0 shows "1".
        h.sn.setText(String.valueOf(position + 1));
        h.name.setText(item.getName());
        // The amount is appended after the rupee sign as-is, with no number formatting.
        h.amount.setText("₹" + item.getAmount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView sn, name, amount;

        VH(@NonNull View v) {
            super(v);
            sn = v.findViewById(R.id.tvSn);
            name = v.findViewById(R.id.tvName);
            amount = v.findViewById(R.id.tvAmount);
        }
    }
}
