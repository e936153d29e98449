/*
 * Shows subjects as groups and their teachers as child rows, each with a check box whose state
 * lives in the model flags rather than in the views. Child and group click handlers keep the two
 * levels in step. Unticking a teacher clears the subject, ticking the last one ticks it, and
 * ticking a subject ticks every teacher listed under it. filter() rebuilds the shown list from the
 * snapshot taken at construction. It creates new Subject entries that hold only the matching
 * teachers, while the teacher objects stay shared, so ticks made during a search remain after the
 * search is cleared.
 */
package com.peltavio.createDiary.teacherList.adapter;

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
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adapter works directly on the list passed in, which is the caller's own instance.
 * allSubjectList holds the full, unfiltered set of subjects, and filter() rebuilds the shown
 * list from it.
 */
public class TeacherExapandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used only by filter() to open the single remaining group.
     */
    private ExpandableListView expandableListView;
    /**
     * A new list holding the same Subject objects as the caller's list. It is taken once in the
     * constructor, so subjects added to the caller's list later are never seen by filter().
     */
    private List<Subject> allSubjectList;
    private List<Subject> subjectList;
    private Context context;

    public TeacherExapandableListAdapter(Context context, List<Subject> subjectList, ExpandableListView expandableListView) {
        this.context = context;
        this.expandableListView=expandableListView;
        this.subjectList=subjectList;
        this.allSubjectList=new ArrayList<>();
        this.allSubjectList.addAll(subjectList);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return 0;
    }

    /**
     * The child position serves as the id. hasStableIds() returns false, so these ids need not
     * survive a filter.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Rows are recycled through the view holder, so every field below is set on each bind from the
     * teacher at this position in the currently shown list.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View childView, ViewGroup parent) {

        final TeacherName teacherName=subjectList.get(groupPosition).getTeacherNameList().get(childPosition);
        TeacherExapandableListAdapter.ChildViewHolder viewHolder = null;
        if (childView == null) {
            viewHolder = new TeacherExapandableListAdapter.ChildViewHolder();
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            childView = li.inflate(R.layout.create_teacher_child_item, parent, false);
            viewHolder.ivTeacherProfileImage = (CircleImageView) childView.findViewById(R.id.ivTeacherProfileImage);
            viewHolder.tvTeacherName = (TextView) childView.findViewById(R.id.tvTeacherName);
            viewHolder.cbTeacherSelected = (TextView) childView.findViewById(R.id.cbTeacherSelected);
            // The placeholder and check-box drawable are set only when a row is first inflated.
            // Recycled rows keep them.
            viewHolder.ivTeacherProfileImage.setImageResource(R.drawable.profile_placeholder);
            viewHolder.cbTeacherSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            childView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherExapandableListAdapter.ChildViewHolder) childView.getTag();
        }

        // A null or empty picture loads the placeholder instead of skipping the load. Otherwise a
        // recycled image view could keep the previous teacher's photo.
        if (teacherName.getProfilePicture()!=null && !teacherName.getProfilePicture().equalsIgnoreCase("")) {
            Picasso.get().load(subjectList.get(groupPosition).getTeacherNameList().get(childPosition).getProfilePicture()).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(viewHolder.ivTeacherProfileImage);
        }else
        {
            Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(viewHolder.ivTeacherProfileImage);
        }
        // The tick is redrawn from the model each time, because a recycled row may carry another
        // teacher's state.
        if (subjectList.get(groupPosition).getTeacherNameList().get(childPosition).isTeacherSelected()) {
            viewHolder.cbTeacherSelected.setSelected(true);
        }else {
            viewHolder.cbTeacherSelected.setSelected(false);
        }

        viewHolder.tvTeacherName.setText(teacherName.getTeacherName());
        final TeacherExapandableListAdapter.ChildViewHolder childViewHolder = viewHolder;
        // The listener is replaced on every bind, so it captures this row's group and child
        // positions. Inside onClick the box still shows the state before the click, because
        // nothing redraws it until notifyDataSetChanged.
        viewHolder.cbTeacherSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childViewHolder.cbTeacherSelected.isSelected()) {
                    subjectList.get(groupPosition).getTeacherNameList().get(childPosition).setTeacherSelected(false);
                    // Any unticked teacher means the subject can no longer be fully selected.
                    subjectList.get(groupPosition).setSubjectSelected(false);

                } else {
                    subjectList.get(groupPosition).getTeacherNameList().get(childPosition).setTeacherSelected(true);
                    // For example, a subject with three teachers, two already ticked, becomes
                    // ticked when the third is ticked here. If a teacher stays unticked, the loop
                    // stops early and the subject stays unticked.
                    boolean areAllTeacherSelected = true;
                    for(int i=0;i<subjectList.get(groupPosition).getTeacherNameList().size();i++){
                        if(subjectList.get(groupPosition).getTeacherNameList().get(i).isTeacherSelected())
                            continue;
                        else{
                            areAllTeacherSelected=false;
                            break;
                        }
                    }
                    if(areAllTeacherSelected){
                        subjectList.get(groupPosition).setSubjectSelected(true);
                    }else{
                        subjectList.get(groupPosition).setSubjectSelected(false);
                    }
                }

                // Redraws every visible row, so the group's box reflects the subject flag set just
                // above.
                notifyDataSetChanged();
            }
        });
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return subjectList.get(groupPosition).getTeacherNameList().size();
    }

    @Override
    public Object getGroup(int i) {
        return subjectList.get(i);
    }

    @Override
    public int getGroupCount() {
        return subjectList.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        TeacherExapandableListAdapter.GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TeacherExapandableListAdapter.GroupViewHolder();
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.create_diary_group_teacher_list_item, parent, false);
            viewHolder.tvSubjectName = (TextView) convertView.findViewById(R.id.tvSubjectName);
            viewHolder.cbSubjectSelected = (TextView) convertView.findViewById(R.id.cbSubjectSelected);
            viewHolder.cbSubjectSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_check_box, 0, 0, 0);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherExapandableListAdapter.GroupViewHolder) convertView.getTag();
        }
        // Like the child rows, the group box is redrawn from the subject flag on each bind.
        final Subject subject = subjectList.get(groupPosition);
        if (subjectList.get(groupPosition).isSubjectSelected()) {
            viewHolder.cbSubjectSelected.setSelected(true);
        }else {
            viewHolder.cbSubjectSelected.setSelected(false);
        }
        final TeacherExapandableListAdapter.GroupViewHolder groupViewHolder = viewHolder;
        // The box's isSelected still holds the state before the click. The subject flag is flipped
        // from it, and the same old state is passed on.
        viewHolder.cbSubjectSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupViewHolder.cbSubjectSelected.isSelected()) {
                    subjectList.get(groupPosition).setSubjectSelected(false);

                } else {
                    subjectList.get(groupPosition).setSubjectSelected(true);
                }
                // For example, clicking a ticked box passes true, and markAllTeachers unticks
                // every teacher. During a search the group is a filtered copy, so only the
                // teachers currently listed under it change.
                markAllTeachers(groupPosition,groupViewHolder.cbSubjectSelected.isSelected());
            }
        });


        viewHolder.tvSubjectName.setText(subject.getSubject_name());
        // isExpanded is the state captured when this row was bound. Tapping the name flips the
        // group between open and closed.
        viewHolder.tvSubjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpanded)
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                else
                    ((ExpandableListView) parent).expandGroup(groupPosition);
            }
        });
        return convertView;
    }

    /**
     * The parameter is the box's state before the click. True clears every teacher in the group
     * and false ticks them all. The refresh then redraws the group box from the subject flag
     * already set by the caller.
     */
    private void markAllTeachers(int groupPosition, boolean selected) {
        for(int i=0;i<subjectList.get(groupPosition).getTeacherNameList().size();i++){
            if(selected)
                subjectList.get(groupPosition).getTeacherNameList().get(i).setTeacherSelected(false);
            else
                subjectList.get(groupPosition).getTeacherNameList().get(i).setTeacherSelected(true);

        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are positions, which shift whenever filter() rebuilds the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Matching is case-insensitive, using the default locale. The shown list is cleared in place
     * and refilled from the snapshot. An empty query brings back every original subject. Otherwise
     * a subject whose name contains the text keeps all its teachers, and any other subject keeps
     * only teachers whose names contain it. For example, "ma" keeps every teacher of "Maths", but
     * only "Mary" of "Art" with "Mary" and "John".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        subjectList.clear();
        if (charText.length() == 0) {
            subjectList.addAll(allSubjectList);
            // Ticks made while filtered changed only the teachers, so each subject's tick is
            // worked out again from its full teacher list.
            for (Subject subject : allSubjectList) {
                // A subject with no teachers keeps whatever flag it already had.
                if (subject.getTeacherNameList() != null && subject.getTeacherNameList().size() > 0) {
                    boolean areAllTeacherSelected = true;
                    for (TeacherName teacherName : subject.getTeacherNameList()) {
                        if (!teacherName.isTeacherSelected()) {
                            areAllTeacherSelected = false;
                            break;
                        }
                    }
                    subject.setSubjectSelected(areAllTeacherSelected);
                }
            }
        } else {
            for (Subject subject : allSubjectList) {
                // A subject whose teacher list is null is left out of any filtered result.
                if (subject.getTeacherNameList() != null) {
                    List<TeacherName> listTmp = new ArrayList<>();
                    if(subject.getSubject_name().toLowerCase(Locale.getDefault()).contains(charText)){
                        listTmp.addAll(subject.getTeacherNameList());
                    }else{
                        for (TeacherName teacherName : subject.getTeacherNameList()) {
                            if (teacherName.getTeacherName() != null && teacherName.getTeacherName().toLowerCase(Locale.getDefault()).contains(charText)) {
                                listTmp.add(teacherName);
                            }
                        }
                    }
                    if (listTmp.size() > 0) {
                        // A new Subject is built, so ticking this group during a search changes
                        // the copy's flag and not the original subject's. Its starting tick is
                        // copied from the original.
                        Subject filteredSubject = new Subject();
                        filteredSubject.setSubject_id(subject.getSubject_id());
                        filteredSubject.setSubject_name(subject.getSubject_name());
                        filteredSubject.setAcademic_year_id(subject.getAcademic_year_id());
                        filteredSubject.setClassSectionSubjectId(subject.getClassSectionSubjectId());
                        filteredSubject.setSubjectSelected(subject.isSubjectSelected());
                        filteredSubject.setTeacherNameList(listTmp);
                        subjectList.add(filteredSubject);
                    }
                }
            }
        }
        notifyDataSetChanged();
        // Mirrors the activity: when only one group remains, it is opened so its teachers show
        // without a tap.
        if (subjectList.size() == 1 && !expandableListView.isGroupExpanded(0))
            expandableListView.expandGroup(0);
        // A further refresh is posted to the main looper, so it runs after the current call returns
        // even when filter() is already on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    static class ChildViewHolder {
        CircleImageView ivTeacherProfileImage;
        TextView tvTeacherName, cbTeacherSelected;
    }

    static class GroupViewHolder {
        TextView tvSubjectName,cbSubjectSelected;
    }
}
