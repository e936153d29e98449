/*
 * Shows class sections as groups and their students as children in an expandable list, each row
 * carrying a student tick and a parent tick. Clicks only write selection flags on the
 * ClassSectionName and StudentParentName models and then call notifyDataSetChanged. The bind
 * methods then redraw every tick from those flags, so the models decide what is shown. A child
 * click recomputes its group's all-ticked flag, and a group click pushes one value to every child.
 * filter() rebuilds the shown list from a snapshot taken at construction that shares the child
 * objects, so ticks made while searching remain when the query is cleared.
 */
package com.peltavio.createDiary.studentParentList.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.StudentParentName;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentParentExapandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Displayed list, kept by reference to the list the caller passed in, so filter()'s clear and
     * addAll change the caller's list as well.
     */
    private List<ClassSectionName> classSectionNameList;
    /**
     * Copies only the group references, so the ClassSectionName objects themselves are shared with
     * the displayed list until filter() builds new ones.
     */
    private List<ClassSectionName> allClassSectionNameList;
    private Context context;
    /**
     * Read only by filter() to expand a lone remaining group; the group title click uses the
     * parent passed to getGroupView instead.
     */
    private ExpandableListView expandableListView;

    public StudentParentExapandableListAdapter(Context context, List<ClassSectionName> classSectionNameList, ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.classSectionNameList = classSectionNameList;
        this.allClassSectionNameList = new ArrayList<>();
        this.allClassSectionNameList.addAll(classSectionNameList);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data is read straight from classSectionNameList inside getChildView rather than
        // through this method.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: after filter() the
        // same position can hold a different child.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Row model; every later read and write in this method goes to this same object, so ticks
        // are stored on the StudentParentName shared with the snapshot.
        final StudentParentName StudentParentName = classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition);
        final ChildViewHolder childViewHolder;
        // A null view means a fresh row: inflate it, look up its views once and store the holder
        // in the tag. A recycled row reuses that holder and skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_diary_listing_child_list_item, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.imgCreateDiaryProfilePic = (CircleImageView) view.findViewById(R.id.imgCreateDiaryProfilePic);
            childViewHolder.txtCreateDiaryUsername = (TextView) view.findViewById(R.id.txtCreateDiaryUsername);
            childViewHolder.txtCreateDiaryUserRollNumber = (TextView) view.findViewById(R.id.txtCreateDiaryUserRollNumber);
            childViewHolder.checkboxStudentSelected = (TextView) view.findViewById(R.id.checkboxStudentSelected);
            childViewHolder.checkboxParentSelected = (TextView) view.findViewById(R.id.checkboxParentSelected);
            // The ticks are TextViews with a drawable at the start edge. Their ticked state is
            // View's selected flag, not a checked state, so the handlers below read isSelected.
            childViewHolder.checkboxStudentSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            childViewHolder.checkboxParentSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            childViewHolder.imgCreateDiaryProfilePic.setImageResource(R.drawable.profile_placeholder);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }

        // A null or empty picture falls back to the placeholder resource. Both branches go through
        // Picasso, so a recycled image view's earlier request is replaced rather than finishing
        // into the wrong row.
        if (StudentParentName.getProfilePicture() != null && !StudentParentName.getProfilePicture().equalsIgnoreCase("")) {
            Picasso.get().load(StudentParentName.getProfilePicture()).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(childViewHolder.imgCreateDiaryProfilePic);
        } else {
            Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(childViewHolder.imgCreateDiaryProfilePic);
        }
        childViewHolder.txtCreateDiaryUsername.setText(StudentParentName.getChild_name());
        childViewHolder.txtCreateDiaryUserRollNumber.setText(StudentParentName.getClass_roll_number());
        // The tick is set from the model on every bind because a recycled row still shows the
        // previous child's state.
        if (classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).isStudentSelected()) {
            childViewHolder.checkboxStudentSelected.setSelected(true);
            classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setStudentSelected(true);
        } else {
            childViewHolder.checkboxStudentSelected.setSelected(false);
            classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setStudentSelected(false);
        }
        if (classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).isParentSelected()) {
            childViewHolder.checkboxParentSelected.setSelected(true);
            classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setParentSelected(true);
        } else {
            childViewHolder.checkboxParentSelected.setSelected(false);
            classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setParentSelected(false);
        }
        // A new listener is set on each bind and captures this bind's positions, so a recycled row
        // never acts on the child it showed before.
        childViewHolder.checkboxStudentSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state is the value shown before the click, so the stored
                // flag becomes its opposite.
                if (childViewHolder.checkboxStudentSelected.isSelected()) {
                    classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setStudentSelected(false);
                } else {
                    classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setStudentSelected(true);
                }
                // Sets the group flag true for each ticked child and false at the first unticked
                // one, then stops. For ticked, ticked, unticked it ends false; for three ticked it
                // ends true.
                for (int i = 0; i < classSectionNameList.get(groupPosition).getStudentParentNameList().size(); i++) {
                    if (!classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).isStudentSelected()) {
                        classSectionNameList.get(groupPosition).setChildGroupSelected(false);
                        break;
                    }
                    classSectionNameList.get(groupPosition).setChildGroupSelected(true);
                }
                // Rebinding redraws this row and the group header from the flags just written.
                notifyDataSetChanged();
            }
        });
        childViewHolder.checkboxParentSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childViewHolder.checkboxParentSelected.isSelected()) {
                    classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setParentSelected(false);
                } else {
                    classSectionNameList.get(groupPosition).getStudentParentNameList().get(childPosition).setParentSelected(true);
                }
                // Same all-ticked rule as the student loop; getChildrenCount reads the same child
                // list.
                for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                    if (!classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).isParentSelected()) {
                        classSectionNameList.get(groupPosition).setParentGroupSelected(false);
                        break;
                    }
                    classSectionNameList.get(groupPosition).setParentGroupSelected(true);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires a non-null child list for every displayed group.
        return classSectionNameList.get(groupPosition).getStudentParentNameList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classSectionNameList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return classSectionNameList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup viewGroup) {
        final GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_diary_group_list_item, viewGroup, false);
            holder = new GroupViewHolder();
            holder.txtCreateDiaryGroupTitle = (TextView) view.findViewById(R.id.txtCreateDiaryGroupTitle);
            holder.checkboxStudentGroupSelected = (TextView) view.findViewById(R.id.checkboxStudentGroupSelected);
            holder.checkboxParentGroupSelected = (TextView) view.findViewById(R.id.checkboxParentGroupSelected);
            holder.checkboxStudentGroupSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            holder.checkboxParentGroupSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        final ClassSectionName classSectionName = classSectionNameList.get(groupPosition);
        // Title is class name and section name joined by one space, e.g. class 7 and section B
        // give "7 B".
        holder.txtCreateDiaryGroupTitle.setText(String.format("%s %s", classSectionName.getClass_name(), classSectionName.getSection_name()));
        holder.txtCreateDiaryGroupTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isExpanded is the state at bind time. The cast requires the parent passed in to
                // be the ExpandableListView itself.
                if (isExpanded) {
                    ((ExpandableListView) viewGroup).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) viewGroup).expandGroup(groupPosition);
                }
            }
        });
        // Header ticks come from the group flags, which child clicks and clearing the filter
        // recompute.
        if (classSectionNameList.get(groupPosition).isChildGroupSelected()) {
            holder.checkboxStudentGroupSelected.setSelected(true);
        } else {
            holder.checkboxStudentGroupSelected.setSelected(false);
        }
        if (classSectionNameList.get(groupPosition).isParentGroupSelected()) {
            holder.checkboxParentGroupSelected.setSelected(true);
        } else {
            holder.checkboxParentGroupSelected.setSelected(false);
        }
        holder.checkboxStudentGroupSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the group flag from the shown state, then passes that pre-click shown
                // state to markAllStudent, which gives each child the opposite. A header shown
                // ticked (true) clears all children; one shown unticked (false) ticks them all.
                if (holder.checkboxStudentGroupSelected.isSelected()) {
                    classSectionNameList.get(groupPosition).setChildGroupSelected(false);
                } else {
                    classSectionNameList.get(groupPosition).setChildGroupSelected(true);
                }
                markAllStudent(groupPosition, holder.checkboxStudentGroupSelected.isSelected());
            }
        });
        holder.checkboxParentGroupSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkboxParentGroupSelected.isSelected()) {
                    classSectionNameList.get(groupPosition).setParentGroupSelected(false);
                } else {
                    classSectionNameList.get(groupPosition).setParentGroupSelected(true);
                }
                markAllParent(groupPosition, holder.checkboxParentGroupSelected.isSelected());
            }
        });

        return view;
    }

    /**
     * selected is the header's state before the click, so each child gets its negation. Every
     * child of the group is set before a single refresh.
     */
    private void markAllParent(int groupPosition, boolean selected) {
        for (int i = 0; i < classSectionNameList.get(groupPosition).getStudentParentNameList().size(); i++) {
            if (selected) {
                classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).setParentSelected(false);
            } else {
                classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).setParentSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Student counterpart of markAllParent, with the same pre-click argument and the same
     * negation.
     */
    private void markAllStudent(int groupPosition, boolean selected) {
        for (int i = 0; i < classSectionNameList.get(groupPosition).getStudentParentNameList().size(); i++) {
            if (selected) {
                classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).setStudentSelected(false);
            } else {
                classSectionNameList.get(groupPosition).getStudentParentNameList().get(i).setStudentSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as selectable.
        return true;
    }

    // filter by class section name, then by child name or parent name
    public void filter(String charText) {
        // charText must not be null. Lower-casing it, and each compared name, with the default
        // locale makes the match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        // classSectionNameList is the list the adapter displays and is rebuilt on every call.
        // allClassSectionNameList is the full snapshot taken in the constructor and is never
        // changed here, so each search starts from all groups rather than from the last result.
        classSectionNameList.clear();
        // An empty query restores every snapshot group, including any with a null or empty child
        // list; those keep their group flags unchanged.
        if (charText.length() == 0) {
            classSectionNameList.addAll(allClassSectionNameList);
            // Ticks made while filtered changed only the children and the copies, so each group's
            // ticks are worked out again from its full child list.
            for (ClassSectionName group : allClassSectionNameList) {
                if (group.getStudentParentNameList() != null && group.getStudentParentNameList().size() > 0) {
                    boolean areAllStudentsSelected = true, areAllParentsSelected = true;
                    for (StudentParentName studentParentName : group.getStudentParentNameList()) {
                        // Starting from true, &= leaves each flag true only if every child has it.
                        // Two of three students ticked gives false.
                        areAllStudentsSelected &= studentParentName.isStudentSelected();
                        areAllParentsSelected &= studentParentName.isParentSelected();
                    }
                    group.setChildGroupSelected(areAllStudentsSelected);
                    group.setParentGroupSelected(areAllParentsSelected);
                }
            }
        } else {
            // Groups with a null child list are left out of any non-empty search.
            for (ClassSectionName singleData : allClassSectionNameList) {
                if (singleData.getStudentParentNameList() != null) {
                    List<StudentParentName> tempSudentParentNameList = new ArrayList<>();
                    // filter by class
                    if (singleData.getClasSectionName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        tempSudentParentNameList.addAll(singleData.getStudentParentNameList());
                    } else {
                        // filter by child name or parent name
                        for (StudentParentName singleStudentData : singleData.getStudentParentNameList()) {
                            // The else-if adds a child once even when both names match. Null names
                            // are skipped.
                            if (singleStudentData.getChild_name() != null && singleStudentData.getChild_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                                tempSudentParentNameList.add(singleStudentData);
                            } else if (singleStudentData.getParent_name() != null && singleStudentData.getParent_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                                tempSudentParentNameList.add(singleStudentData);
                            }
                        }
                    }
                    // Groups with no matching children are dropped from the result.
                    if (tempSudentParentNameList.size() > 0) {
                        // The result is a new group object with a new child list, but it holds the
                        // same StudentParentName objects. Toggling a child while filtered
                        // therefore changes the snapshot's child too. Group flags are copied by
                        // value and worked out again for the snapshot when the query is cleared.
                        ClassSectionName tempClassSection = new ClassSectionName();
                        tempClassSection.setClass_id(singleData.getClass_id());
                        tempClassSection.setClass_name(singleData.getClass_name());
                        tempClassSection.setSection_id(singleData.getSection_id());
                        tempClassSection.setSection_name(singleData.getSection_name());
                        tempClassSection.setClass_section_id(singleData.getClass_section_id());
                        tempClassSection.setParentGroupSelected(singleData.isParentGroupSelected());
                        tempClassSection.setChildGroupSelected(singleData.isChildGroupSelected());
                        tempClassSection.setStudentParentNameList(tempSudentParentNameList);
                        classSectionNameList.add(tempClassSection);
                    }
                }
            }
        }
        // Refresh first so the list reflects the rebuilt groups before group 0 is checked and
        // expanded.
        notifyDataSetChanged();
        // expand list if only one group is available after filter
        if (classSectionNameList.size() == 1 && !expandableListView.isGroupExpanded(0)) {
            expandableListView.expandGroup(0);
        }
        // A further refresh is posted to the main looper. It therefore runs after filter()
        // returns, on the UI thread, whichever thread called filter().
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    /**
     * View references found once per inflated child row and reused through the view's tag.
     */
    static class ChildViewHolder {
        CircleImageView imgCreateDiaryProfilePic;
        TextView txtCreateDiaryUsername;
        TextView txtCreateDiaryUserRollNumber;
        TextView checkboxStudentSelected;
        TextView checkboxParentSelected;
    }

    /**
     * View references found once per inflated group row and reused through the view's tag.
     */
    static class GroupViewHolder {
        TextView txtCreateDiaryGroupTitle;
        TextView checkboxStudentGroupSelected;
        TextView checkboxParentGroupSelected;
    }
}
