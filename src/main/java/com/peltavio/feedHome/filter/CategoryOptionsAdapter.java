/*
 * Shows the options of one filter category as a checkable list with text search. optionList holds
 * the rows on screen and is the same list object the caller passed in, while allOptionList is
 * a private copy of every option. filter rebuilds optionList from that copy, and appendItems grows
 * the copy, and optionList by the new options that match the search. When a checkbox changes, the
 * adapter updates the option and reports its index within the full copy to the
 * FeedOptionClickListener, so the index stays valid while a search narrows the list.
 */
package com.peltavio.feedHome.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryOptionsAdapter extends RecyclerView.Adapter<CategoryOptionsAdapter.MyViewHolder> {
    private FeedOptionClickListener listener;
    /**
     * Rows on screen; filter clears and refills this list, so the list object the caller passed in
     * changes as well.
     */
    private List<Option> optionList;
    private Context context;
    /**
     * Holds every option in its first order; filter and the position lookup both
     * work from it.
     */
    private List<Option> allOptionList;
    /** Lowercased query last passed to filter; empty when no search is active. */
    private String currentQuery = "";
    public interface ApplyKeyEvents {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
       private TextView tvOptionName;
       private AppCompatCheckBox cbOptions;
        public MyViewHolder(View view) {
            super(view);
            tvOptionName = view.findViewById(R.id.tvOptionName);
            cbOptions = view.findViewById(R.id.cbOptions);
        }
    }


    public CategoryOptionsAdapter(Context context, List<Option> list, FeedOptionClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.optionList = list;
        this.allOptionList = new ArrayList<>();
        this.allOptionList.addAll(optionList);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_option_single_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Option option = optionList.get(position);
        holder.tvOptionName.setText(option.getName());
        // The old listener is detached before setChecked, so a recycled holder does not report a
        // change for the option it showed before.
        holder.cbOptions.setOnCheckedChangeListener(null);
        holder.cbOptions.setChecked(option.isSelected());
        // Tapping the label toggles the checkbox, which then runs the same listener as a direct
        // tap on the box.
        holder.tvOptionName.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                holder.cbOptions.toggle();
            }
        });
        holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                option.setSelected(isChecked);
                // Reports the index in the full list, not the bound position; e.g. with options A,
                // B, C filtered by "c", C shows at position 0 but is reported as 2.
                listener.onCheckBoxStatusChange(isChecked, getActualPositionInList(option.getName()));
            }
        });
    }

    /**
     * We passed a filtered list to adapter so we need to pick its actual position in complete list,
     * because when the filtered list is dismissed this would be used.
     */
    private int getActualPositionInList(String name) {
        // Matches by name, so duplicate names resolve to the first match, and a name that is not
        // found yields 0.
        for(int i = 0 ; i < allOptionList.size();i++ ) {
            if (allOptionList.get(i).getName().equals(name))
                return i;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    /**
     * Appends options to the complete list, and those matching the current query to the
     * displayed list, and notifies the adapter
     * of the inserted range. Does nothing for a null or empty list.
     *
     * @param newOptions The options to append
     */
    public void appendItems(List<Option> newOptions) {
        if (newOptions == null || newOptions.isEmpty()) return;
        // New rows matching the current query are inserted after the rows now shown; the complete
        // list receives all of them, so a later empty search still includes them.
        int startPosition = optionList.size();

        for (Option option : newOptions) {
            if (option.getName().toLowerCase(Locale.getDefault()).contains(currentQuery)) {
                optionList.add(option);
            }
        }
        allOptionList.addAll(newOptions);
        notifyItemRangeInserted(startPosition, optionList.size() - startPosition);

    }

    public void filter(String charText) {
        // The query and each name are lowercased with the default locale, so matching is a
        // case-insensitive substring test; an empty query restores every option.
        charText = charText.toLowerCase(Locale.getDefault());
        currentQuery = charText;
        optionList.clear();

        if (charText.length() == 0) {
            optionList.addAll(allOptionList);
        } else {
            for (Option option : allOptionList) {
                if (option.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    optionList.add(option);
                }
            }
        }
        // The whole row set may change, so the adapter refreshes all rows rather than a range.
        notifyDataSetChanged();
    }
}
