/*
 * Binds diary groups to RecyclerView rows and forwards taps and long-presses to the listener by
 * adapter position. The adapter keeps the caller's list reference, not a copy, so changes such as
 * filtering appear once the caller notifies the adapter. Each group's isSelected flag chooses the
 * row colour.
 */
package com.peltavio.viewDiaries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;

import java.util.List;

/**
 * Rows of the diaries screen: the diary's name, shaded while selected. Tap opens, long-press
 * selects; positions index the list the activity gives (and filters in place).
 */
public class ViewDiariesAdapter extends RecyclerView.Adapter<ViewDiariesAdapter.ViewHolder> {

    public interface ViewDiariesAdapterListener {
        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    private final Context context;
    private final List<Group> diaryList;
    private final ViewDiariesAdapterListener listener;

    public ViewDiariesAdapter(Context context, List<Group> diaryList, ViewDiariesAdapterListener listener) {
        this.context = context;
        this.diaryList = diaryList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.diaries_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Group group = diaryList.get(position);
        holder.tvDiaryName.setText(group.getGroupName());
        // The colour is set on every bind, in both cases, because a recycled row would otherwise
        // keep the previous group's shading.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, group.getIsSelected() ? R.color.app_gray_background_selected : R.color.white));
        // The position is read from the holder at click time, not captured at bind time, so it
        // stays correct after inserts or removals. It can be NO_POSITION (-1) while the row is
        // being removed.
        holder.itemView.setOnClickListener(v -> listener.onRowClicked(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onRowLongClicked(holder.getAdapterPosition());
            // Returning true consumes the long-press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return diaryList == null ? 0 : diaryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDiaryName;

        ViewHolder(View itemView) {
            super(itemView);
            tvDiaryName = itemView.findViewById(R.id.tvDiaryName);
        }
    }
}
