/*
 * Drives an expandable list in which each class row has a checkbox that selects or clears its
 * diaries, and each diary row has its own checkbox. Diary selection lives in the DiaryViewData
 * flags and class checkmarks in the ClassViewData group flag. Every tap updates those flags, calls
 * the listener and redraws, and a checkbox only shows the new state once it is rebound. filter
 * replaces the displayed classes with copies that share the original diary objects, so diary flags
 * carry over, while syncOriginalGroupSelected carries class flags back to the originals. The
 * isSelected status gates a one-time select-all on the first group bind, and allSelected decides
 * whether that covers every class or only the bound one.
 */
package com.peltavio.selectDiaries.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Expandable list of classes (groups), each holding diary rows (children) with checkboxes.
 * ClassViewDataList is what is displayed and is replaced by filter. allClassViewDataList
 * keeps the full original entries.
 */
public class ClassViewAdapter extends BaseExpandableListAdapter {

    private SelectDiariesNewActivity context;
    /**
     * The caller's own list: filter clears and refills it in place, so the caller sees the
     * filtered classes too, and every position passed to the listener indexes into it.
     */
    private List<ClassViewData> ClassViewDataList;
    /**
     * Holds the unfiltered entries, which filter reads from and syncOriginalGroupSelected updates.
     */
    private List<ClassViewData> allClassViewDataList;
    private SelectDiariesAdapterListener listener;
    /**
     * Used for the group count in select-all and to expand the single result after filtering.
     */
    private ExpandableListView expandableListView;
    /**
     * Status flags compared against "Y". isSelected becomes "N" once getGroupView has applied
     * select-all, or a child is tapped or a group is cleared, so no redraw applies it again.
     */
    String isSelected, allSelected;

    public ClassViewAdapter(SelectDiariesNewActivity context, List<ClassViewData> ClassViewDataList,
                            ExpandableListView expandable_list_view,
                            String selectedGroupStatus, SelectDiariesAdapterListener listener, String selectedAllStatus) {
        super();
        this.context = context;
        this.expandableListView = expandable_list_view;
        this.ClassViewDataList = ClassViewDataList;
        this.allClassViewDataList = new ArrayList<>();
        // isSelected is compared with equals on every group bind, and allSelected when select-all
        // runs, so neither may be null by then.
        this.isSelected = selectedGroupStatus;
        this.listener = listener;
        this.allSelected = selectedAllStatus;
        // Copies only the references, so until filter runs the originals here and the displayed
        // entries are the same objects.
        this.allClassViewDataList.addAll(ClassViewDataList);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions that shift with filtering, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // Looks the diary up in the displayed list, so while a filter is active the positions
        // refer to filtered copies.
        final DiaryViewData diaryViewData = ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition);
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_diary_listing_new_child_list_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.txtCreateDiaryUsername = convertView.findViewById(R.id.txtCreateDiaryUsername);
            childViewHolder.txtCreateDiaryUserRollNumber = convertView.findViewById(R.id.txtCreateDiaryUserRollNumber);
            childViewHolder.checkboxStudentSelected = convertView.findViewById(R.id.checkboxStudentSelected);
            childViewHolder.imgCreateDiaryProfilePic = convertView.findViewById(R.id.imgCreateDiaryProfilePic);
            childViewHolder.checkboxStudentSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            childViewHolder.imgCreateDiaryProfilePic.setImageResource(R.drawable.alt_red_diary);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.txtCreateDiaryUsername.setText(diaryViewData.getDiaryName());
        // The checkbox mirrors the diary's flag, because a recycled row may still show another
        // diary's state.
        if (ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition).isDiarySelected()) {
            childViewHolder.checkboxStudentSelected.setSelected(true);
            ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition).setDiarySelected(true);
        } else {
            childViewHolder.checkboxStudentSelected.setSelected(false);
            ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition).setDiarySelected(false);
        }
        childViewHolder.checkboxStudentSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state set at bind time gives the direction of the toggle; the view
                // itself changes only through the redraw at the end.
                if (childViewHolder.checkboxStudentSelected.isSelected()) {
                    ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition).setDiarySelected(false);
                    // Clearing reports just the class position, while selecting also reports the
                    // diary position.
                    listener.onUnSelectedClick(groupPosition);
                } else {
                    ClassViewDataList.get(groupPosition).getDiaryViewData().get(childPosition).setDiarySelected(true);
                    listener.onSelectedClicked(groupPosition);
                    listener.onDiaryChildSelected(groupPosition, childPosition);
                }
                boolean isSelectedAll = true;
                // The all-selected check uses the displayed diaries of the tapped class.
                // An empty diary list counts as all selected.
                for (int i = 0; i < ClassViewDataList.get(groupPosition).getDiaryViewData().size(); i++) {
                    if (!ClassViewDataList.get(groupPosition).getDiaryViewData().get(i).isDiarySelected()) {
                        isSelectedAll = false;
                        break;
                    }
                }
                // Example: a class showing three diaries with two selected stays unchecked, and
                // tapping the third sets the class flag true.
                ClassViewDataList.get(groupPosition).setDiaryGroupSelected(isSelectedAll);
                // Needed when the class shown is a filtered copy, whose group flag is separate
                // from the original's.
                syncOriginalGroupSelected(ClassViewDataList.get(groupPosition));
                isSelected = "N";
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ClassViewDataList.get(groupPosition).getDiaryViewData().size();
    }

    static class ChildViewHolder {
        TextView checkboxStudentSelected;
        ImageView imgCreateDiaryProfilePic;
        TextView txtCreateDiaryUserRollNumber;
        TextView txtCreateDiaryUsername;

        ChildViewHolder() {
        }
    }

    static class GroupViewHolder {
        TextView checkboxStudentGroupSelected;
        TextView txtCreateDiaryGroupTitle;

        GroupViewHolder() {
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ClassViewDataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return ClassViewDataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_class_list_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.txtCreateDiaryGroupTitle = convertView.findViewById(R.id.txtCreateDiaryGroupTitle);
            groupViewHolder.checkboxStudentGroupSelected = convertView.findViewById(R.id.checkboxStudentGroupSelected);
            groupViewHolder.checkboxStudentGroupSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        ClassViewData classViewData = ClassViewDataList.get(groupPosition);
        // The title is the class name and the section name joined by one space.
        groupViewHolder.txtCreateDiaryGroupTitle.setText(String.format("%s %s", classViewData.getClass_name(), classViewData.getSection_name()));
        groupViewHolder.txtCreateDiaryGroupTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles expansion using the state captured when this group was bound.
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                }
            }
        });
        // Shows the class's group flag as last set by the selection methods or copied by filter.
        if (ClassViewDataList.get(groupPosition).isDiaryGroupSelected()) {
            groupViewHolder.checkboxStudentGroupSelected.setSelected(true);
        } else {
            groupViewHolder.checkboxStudentGroupSelected.setSelected(false);
        }
        groupViewHolder.checkboxStudentGroupSelected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the checkbox's current state, so a checked box clears the class and an
                // unchecked one selects it.
                markAllStudent(groupPosition, groupViewHolder.checkboxStudentGroupSelected.isSelected());
            }
        });
        if (isSelected.equals("Y")) {
            // Runs on the first group bind only: with allSelected "Y" it selects every class at
            // once, and its redraw must not run it again.
            isSelected = "N";
            markSelectAllStudent(groupPosition, groupViewHolder.checkboxStudentGroupSelected.isSelected());
        }

        return convertView;
    }

    // Website diaries and groups are left out when selecting in bulk.
    private boolean isWebsiteDiaryOrGroup(ClassViewData classViewData, DiaryViewData diaryViewData) {
        // Matching ignores case: a class named "Website" excludes all its diaries, while a diary
        // named "School Website" is excluded alone.
        boolean isWebsiteClassName = classViewData.getClass_name() != null && classViewData.getClass_name().toLowerCase().contains("website");
        boolean isWebsiteDiaryName = diaryViewData != null && diaryViewData.getDiaryName() != null && diaryViewData.getDiaryName().toLowerCase().contains("website");
        return isWebsiteClassName || isWebsiteDiaryName;
    }

    // Carries a displayed copy's group flag to its original entry, checked only if all its diaries are selected.
    private void syncOriginalGroupSelected(ClassViewData shown) {
        // With no diaries there is nothing to find the original by, so its flag is left unchanged.
        if (shown.getDiaryViewData() == null || shown.getDiaryViewData().isEmpty()) {
            return;
        }
        DiaryViewData first = shown.getDiaryViewData().get(0);
        for (ClassViewData original : allClassViewDataList) {
            // The shown entry itself is skipped, which covers the unfiltered case where it already
            // is the original.
            if (original == shown || original.getDiaryViewData() == null) {
                continue;
            }
            for (DiaryViewData diary : original.getDiaryViewData()) {
                // Filter copies hold the same diary objects, so identity with the first shown
                // diary finds the original entry.
                if (diary == first) {
                    boolean all = shown.isDiaryGroupSelected();
                    for (DiaryViewData d : original.getDiaryViewData()) {
                        // The original is checked only if all its diaries are selected, hidden
                        // ones included: with diaries A, B and C and a filter showing A and B,
                        // selecting both leaves the original unchecked while C is unselected.
                        all = all && d.isDiarySelected();
                    }
                    original.setDiaryGroupSelected(all);
                    return;
                }
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * isSelected is the class checkbox's current state: true clears the class, false selects it.
     * The listener is called once per diary, so a class of four diaries gives four calls.
     */
    private void markAllStudent(int groupPosition, boolean isSelected) {
        ClassViewData classViewData = ClassViewDataList.get(groupPosition);

        boolean isSelectedAll = true;
        for (int sectionPosition = 0; sectionPosition < classViewData.getDiaryViewData().size(); sectionPosition++) {
            DiaryViewData diaryViewData = classViewData.getDiaryViewData().get(sectionPosition);

            if (isSelected) {
                diaryViewData.setDiarySelected(false);
                listener.onUnSelectedClick(groupPosition);
                // This sets the adapter's select-all status, not the parameter, so no later redraw
                // reselects the class.
                this.isSelected = "N";
            } else {
                boolean isWebsite = isWebsiteDiaryOrGroup(classViewData, diaryViewData);
                // Website diaries stay unselected and keep the class unchecked: with three
                // diaries, one of them a website diary, two are selected and the class flag ends
                // false.
                diaryViewData.setDiarySelected(!isWebsite);
                if (isWebsite) {
                    isSelectedAll = false;
                }
                listener.onSelectedClicked(groupPosition);
            }
        }

        // Clearing always unchecks the class, while selecting a class with no diaries checks it,
        // since isSelectedAll stays true.
        classViewData.setDiaryGroupSelected(!isSelected && isSelectedAll);
        syncOriginalGroupSelected(classViewData);
        if (!isSelected) {
            // Reported only when selecting, and then always with true.
            listener.onDiaryGroupSelected(groupPosition, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Select-all step run from getGroupView; it makes no listener calls.
     */
    private void markSelectAllStudent(int parentPosition, boolean isSelected) {

        if (allSelected.equals("Y")) {
            // The count is read from the list view's adapter and used to index ClassViewDataList.
            int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
            for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                ClassViewData classViewData = ClassViewDataList.get(groupPosition);

                boolean isSelectedAll = true;
                for (int sectionPosition = 0; sectionPosition < classViewData.getDiaryViewData().size(); sectionPosition++) {
                    DiaryViewData diaryViewData = classViewData.getDiaryViewData().get(sectionPosition);

                    boolean isWebsite = isWebsiteDiaryOrGroup(classViewData, diaryViewData);
                    diaryViewData.setDiarySelected(!isWebsite);
                    if (isWebsite) {
                        isSelectedAll = false;
                    }
                }

                // A class with any website diary, or whose class name contains "website", stays
                // unchecked.
                classViewData.setDiaryGroupSelected(isSelectedAll);
            }
        } else {
            // Only the class at parentPosition changes, and its group flag keeps its value; its
            // diaries are selected only if that class checkbox was unchecked.
            ClassViewData classViewData = ClassViewDataList.get(parentPosition);

            for (int sectionPosition = 0; sectionPosition < classViewData.getDiaryViewData().size(); sectionPosition++) {
                DiaryViewData diaryViewData = classViewData.getDiaryViewData().get(sectionPosition);

                boolean isWebsite = isWebsiteDiaryOrGroup(classViewData, diaryViewData);
                diaryViewData.setDiarySelected(!isSelected && !isWebsite);
            }
        }

        notifyDataSetChanged();
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing reuses the displayed list, so from here on the originals remain only in
        // allClassViewDataList.
        ClassViewDataList.clear();
        if (charText.length() == 0) {
            ClassViewDataList.addAll(allClassViewDataList);
        } else {
            for (ClassViewData classViewData : allClassViewDataList) {
                if (classViewData.getDiaryViewData() != null) {
                    List<DiaryViewData> displayList = new ArrayList<>();
                    // A class whose class and section name matches keeps all its diaries;
                    // otherwise each diary stays if its name or id contains the query. Example:
                    // query "ma" on a class "5 A" with diaries "Maya" and "Tom" yields a copy
                    // holding only "Maya".
                    if (classViewData.getClasSectionName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayList.addAll(classViewData.getDiaryViewData());
                    } else {
                        for (DiaryViewData diaryViewData : classViewData.getDiaryViewData()) {
                            if ((diaryViewData.getDiaryName() != null
                                    && diaryViewData.getDiaryName().toLowerCase(Locale.getDefault())
                                    .contains(charText))
                                    || (diaryViewData.getDiaryId() != null
                                    && diaryViewData.getDiaryId().toLowerCase(Locale.getDefault()).contains(charText))) {
                                displayList.add(diaryViewData);
                            }
                        }
                    }

                    // Classes with no matching diaries, or with a null diary list, are left out.
                    if (displayList.size() > 0) {
                        ClassViewData filteredClassViewData = new ClassViewData();
                        filteredClassViewData.setClass_id(classViewData.getClass_id());
                        filteredClassViewData.setClass_name(classViewData.getClass_name());
                        filteredClassViewData.setSection_id(classViewData.getSection_id());
                        filteredClassViewData.setSection_name(classViewData.getSection_name());
                        filteredClassViewData.setClass_section_id(classViewData.getClass_section_id());
                        // The copy starts with the original's group flag but has its own diary
                        // list, so later changes to the copy's flag reach the original only
                        // through syncOriginalGroupSelected.
                        filteredClassViewData.setDiaryGroupSelected(classViewData.isDiaryGroupSelected());
                        filteredClassViewData.setDiaryViewData(displayList);
                        ClassViewDataList.add(filteredClassViewData);
                    }
                }
            }
        }
        notifyDataSetChanged();
        // A lone result is expanded so its diaries are visible at once.
        if (ClassViewDataList.size() == 1 && !expandableListView.isGroupExpanded(0)) {
            expandableListView.expandGroup(0);
        }
        // A further refresh is posted to the main looper, so it runs after the current call returns,
        // even when filter runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Positions are indexes into the displayed list; while a filter is active they differ from
     * positions in the unfiltered data.
     */
    public interface SelectDiariesAdapterListener {
        void onSelectedClicked(int parentPosition);
        void onUnSelectedClick(int parentPosition);
        void onDiaryChildSelected(int parentPosition, int childPosition);
        void onDiaryGroupSelected(int parentPosition, boolean isSelected);
    }
}
