/*
 * Binds a list of ProfileItemDataModel header/value rows into nested_profile_item views, striping
 * rows by position and rewriting some headers and values before display. The list reference is
 * kept until updateList swaps it in and forces a full rebind.
 */
package com.peltavio.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.profile.model.ProfileItemDataModel;
import com.peltavio.utils.AppUtils;

import java.util.List;

public class NestedAdapter extends RecyclerView.Adapter<NestedAdapter.NestedViewHolder> {
    private List<ProfileItemDataModel> mList;

    public NestedAdapter(List<ProfileItemDataModel> mList) {
        this.mList = mList;
    }

    /**
     * Swaps the whole list reference and redraws every row, because no per-item diff is computed;
     * ProfileViewAdapter calls this when a recycled holder already owns a NestedAdapter.
     */
    public void updateList(List<ProfileItemDataModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NestedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nested_profile_item, parent, false);
        return new NestedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NestedViewHolder holder, int position) {
        // Colors alternate by index: positions 0, 2, 4 get app_gray_divider and 1, 3, 5 get white.
        // Each bind sets the color, since a recycled view keeps its previous background.
        if (position % 2 == 0) {
            holder.llBackground.setBackgroundColor(ContextCompat.getColor(holder.tvHeader.getContext(), R.color.app_gray_divider));
        } else {
            holder.llBackground.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        }
        holder.tvValue.setText(mList.get(position).getName());
        // For the two password headers, the plain name set above is overwritten. It becomes
        // AppUtils.decodeBase64 of the name, or an empty string when AppUtils.stringNotEmpty
        // rejects it.
        if(mList.get(position).getHeader().equals("Password") || mList.get(position).getHeader().equals("Father's Password")){
            holder.tvValue.setText(AppUtils.stringNotEmpty(mList.get(position).getName())?AppUtils.decodeBase64(mList.get(position).getName()):"");
        }
        String header=mList.get(position).getHeader();
        // The Class and Section headers are relabelled from the Class_Label and Section_Label keys
        // in classSectionsharedpreferences, with an empty label if a key is absent. Matching is
        // exact and case-sensitive.
        if(header.equals("Class")){
            holder.tvHeader.setText(AppUtils.classSectionsharedpreferences.getString("Class_Label",""));
        }
        else if(header.equals("Section")){
            holder.tvHeader.setText(AppUtils.classSectionsharedpreferences.getString("Section_Label",""));
        }else {
            holder.tvHeader.setText(header);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class NestedViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeader, tvValue;
        LinearLayout llBackground;
        public NestedViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            tvValue = itemView.findViewById(R.id.tvValue);
            llBackground = itemView.findViewById(R.id.llBackground);
        }
    }

}
