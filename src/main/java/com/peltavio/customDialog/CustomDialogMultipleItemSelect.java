/*
 * Adapter that draws each CustomObject as a platform multiple-choice row with its name and ticked
 * state; refreshAdapter swaps in a new list and redraws.
 */
package com.peltavio.customDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The rows of a multiple-choice dialog: each choice's name, ticked when it is selected. The dialog's
 * list click toggles the choice and refreshes the adapter.
 */
public class CustomDialogMultipleItemSelect extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, so changes to its objects appear on the next redraw.
     */
    private List<CustomObject> items;

    public CustomDialogMultipleItemSelect(Context context, List<CustomObject> items) {
        this.context = context;
        this.items = items;
    }

    public void refreshAdapter(List<CustomObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the objects' own ids, so objects that share an id give duplicate row ids.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are and only new ones are inflated; both are cast to
        // CheckedTextView, the root of the platform's multiple-choice row layout.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        view.setText(items.get(position).getName());
        view.setChecked(items.get(position).isSelected());
        return view;
    }
}
