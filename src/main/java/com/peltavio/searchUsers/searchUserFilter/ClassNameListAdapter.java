/*
 * Feeds class models to a list widget, one row per class showing its name in the
 * class_section_list_item layout. A row is inflated only when the widget passes no convertView;
 * its text view is then cached in a ViewHolder kept as the row's tag, so recycled rows skip the
 * lookup.
 */
package com.peltavio.searchUsers.searchUserFilter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

public class ClassNameListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged().
     */
    private List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class> classList;
    private Context mContext;

    public ClassNameListAdapter(Context mContext,
            List<com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class> classList) {
        this.mContext = mContext;
        this.classList = classList;
    }


    /**
     * Returns 0 for an empty list, so the widget never calls getView(0) on an empty list.
     */
    public int getCount() {
        // Reports no rows when the list is empty
        if (classList.size() > 0)
            return classList.size();
        else
            return 0;
    }

    public Object getItem(int position) {
        return classList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder = null;

        if (row == null) {
            // The cast requires mContext to be an Activity; any other Context throws
            // ClassCastException here.
            row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.class_section_list_item, parent, false);

            holder = new ViewHolder(row);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core.Class currentMember =
                classList.get(position);

        // A null entry skips setText, so a recycled row keeps its previous text.
        if (currentMember != null) {
            holder.tvClsssName.setText(currentMember.getName());

        }

        return row;
    }

    /**
     * Package-private, so SectionNameListAdapter binds its rows with this same holder.
     */
    static class ViewHolder {
        TextView tvClsssName;

        public ViewHolder(View row) {
            tvClsssName = (TextView) row.findViewById(R.id.tvClassSectionName);
        }
    }

}
