/*
 * Feeds an expandable list with one group per DiariesByType, headed by its status text, and one
 * child row per ManageDiary in that group's list. Rows read and write the ManageDiary objects in
 * the caller's list without copying them, so a tap changes the caller's data at once. updateList
 * swaps in a whole new list and redraws.
 */
package com.peltavio.manageDiaries.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.manageDiaries.models.DiariesByType;
import com.peltavio.manageDiaries.models.ManageDiary;

import java.util.List;

/**
 * Diaries grouped by type; each diary row has a check box showing whether the user is in it.
 * A tap flips that and marks the diary changed (flipping back clears the mark).
 */
public class ManageDiariesAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<DiariesByType> diariesByTypeList;

    public ManageDiariesAdapter(Context context, List<DiariesByType> diariesByTypeList) {
        this.context = context;
        this.diariesByTypeList = diariesByTypeList;
    }

    public void updateList(List<DiariesByType> diariesByTypeList) {
        this.diariesByTypeList = diariesByTypeList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return diariesByTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's diary list must be non-null, or counting children throws
        // NullPointerException.
        return diariesByTypeList.get(groupPosition).getDiaryList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return diariesByTypeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return diariesByTypeList.get(groupPosition).getDiaryList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so after updateList the same id may
        // name a different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled. Every field below is set again on
            // each call, because a recycled view still shows its last row.
            convertView = LayoutInflater.from(context).inflate(R.layout.manage_diary_single_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(diariesByTypeList.get(groupPosition).getStatus());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.manage_diary_child_item, parent, false);
        }
        final ManageDiary diary = diariesByTypeList.get(groupPosition).getDiaryList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.tvDiaryName)).setText(diary.getName());
        final TextView cbSelected = convertView.findViewById(R.id.cbSelected);
        // The tick is a TextView with the custom_check_box drawable at its end. Membership is
        // carried by the view's selected state.
        cbSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        cbSelected.setSelected(diary.isMember());
        // A new listener replaces the one a recycled view had, so a tap always acts on this
        // position's diary.
        convertView.setOnClickListener(v -> {
            diary.setIsMember(!diary.isMember());
            // changed is toggled, not set. Member true with changed false becomes false/true after
            // one tap and true/false after a second, so a diary tapped twice counts as unchanged.
            diary.setChanged(!diary.isChanged());
            cbSelected.setSelected(diary.isMember());
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
