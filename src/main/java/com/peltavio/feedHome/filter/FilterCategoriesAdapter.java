/*
 * Binds the filter categories to a RecyclerView. Each bind reads the shared static index
 * AppUtils.feedFilterCategorySelected to decide which row is highlighted. That index lives outside
 * the adapter, so changing it does not redraw anything by itself. The owner must notify the
 * adapter, for example with notifyDataSetChanged, so that both the old and the new rows are bound
 * again. Counts are also read from the Category objects at bind time.
 */
package com.peltavio.feedHome.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * The filter categories; the row at AppUtils.feedFilterCategorySelected is highlighted and each
 * row shows how many of its options are ticked.
 */
public class FilterCategoriesAdapter extends RecyclerView.Adapter<FilterCategoriesAdapter.MyViewHolder> {

    /**
     * Kept as given; setSelectedCount on an element shows after the row is rebound.
     */
    private final List<Category> categoryList;

    public FilterCategoriesAdapter(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCategoryName;
        private final TextView tvSelectedCount;

        MyViewHolder(View view) {
            super(view);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            tvSelectedCount = view.findViewById(R.id.tvSelectedCount);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_filter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.tvCategoryName.setText(category.getName());
        // Zero shows an empty string instead of "0"; a count of 3 shows "3".
        holder.tvSelectedCount.setText(category.getSelectedCount() > 0 ? String.valueOf(category.getSelectedCount()) : "");
        // Both selected state and background are set on every bind, because a recycled view keeps
        // whatever the row it last showed had.
        holder.itemView.setSelected(position == AppUtils.feedFilterCategorySelected);
        // The chosen row turns white and every other row becomes transparent; if the index is -1
        // or out of range, no row is highlighted.
        holder.itemView.setBackgroundColor(position == AppUtils.feedFilterCategorySelected ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of categories passed to the constructor.
        return categoryList.size();
    }
}
