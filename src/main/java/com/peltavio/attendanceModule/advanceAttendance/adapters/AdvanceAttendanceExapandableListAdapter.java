/*
 * Expandable attendance list. It is fed the caller's student list, rendered from each student's
 * presentStatus and periods, and filtered in place by name or roll number. Each button press
 * reports the current, filtered position to the screen, which then changes the data and refreshes.
 */
package com.peltavio.attendanceModule.advanceAttendance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceFetchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One group per student (name, roll number, P/A/L for all periods) with one child per period
 * (period name, P/A/L). Clicks go to the screen, which must implement AdvanceAttendanceClickInterface.
 */
public class AdvanceAttendanceExapandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The cast happens at construction, so a context that does not implement the interface throws
     * ClassCastException there.
     */
    private final AdvanceAttendanceClickInterface clickInterface;
    /**
     * This is the caller's own list. filter clears and refills it, so the caller sees the filtered
     * set, and click positions index into it.
     */
    private final List<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> studentList;
    /**
     * A snapshot taken once at construction. Students added to the caller's list later vanish on
     * the next filter.
     */
    private final List<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> allStudents;

    public AdvanceAttendanceExapandableListAdapter(Context context, List<AdvanceAttendanceFetchResponse.StudentAttendanceDetail> studentList) {
        this.context = context;
        this.clickInterface = (AdvanceAttendanceClickInterface) context;
        this.studentList = studentList;
        this.allStudents = new ArrayList<>(studentList);
    }

    @Override
    public int getGroupCount() {
        return studentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from presentStatus. getChildView also indexes periods by the same
        // position, so periods must be at least that long.
        return studentList.get(groupPosition).getPresentStatus().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return studentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return studentList.get(groupPosition).getPresentStatus().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are positions, and hasStableIds is false, so ids change whenever
        // filtering reorders the list.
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

    /**
     * Returns true only for a non-empty list whose every entry equals status. For ["P","P"] it is
     * true for "P"; for ["P","A"] it is true for nothing. An empty list or a null entry also gives
     * false.
     */
    private static boolean all(List<String> statuses, String status) {
        for (String s : statuses) {
            if (!status.equals(s)) {
                return false;
            }
        }
        return !statuses.isEmpty();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.advance_attendance_group_row, parent, false);
        AdvanceAttendanceFetchResponse.StudentAttendanceDetail student = studentList.get(groupPosition);
        ((TextView) view.findViewById(R.id.tvStudentName)).setText(student.getStudentName());
        ((TextView) view.findViewById(R.id.tvStudentRollNumber)).setText(student.getStudentRollNo());
        View tvPresent = view.findViewById(R.id.tvPresent);
        View tvAbsent = view.findViewById(R.id.tvAbsent);
        View tvLate = view.findViewById(R.id.tvLate);
        // A group button lights only when every period has that status. A mixed day such as P, A,
        // P lights none of the three.
        tvPresent.setSelected(all(student.getPresentStatus(), "P"));
        tvAbsent.setSelected(all(student.getPresentStatus(), "A"));
        tvLate.setSelected(all(student.getPresentStatus(), "L"));
        // Listeners are reset on each bind because rows are recycled, and the lambdas capture this
        // bind's position.
        tvPresent.setOnClickListener(v -> clickInterface.onParentPresentClick(groupPosition));
        tvAbsent.setOnClickListener(v -> clickInterface.onParentAbsentClick(groupPosition));
        tvLate.setOnClickListener(v -> clickInterface.onParentLateClick(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.advance_attendance_child_row, parent, false);
        AdvanceAttendanceFetchResponse.StudentAttendanceDetail student = studentList.get(groupPosition);
        // A status other than "P", "A" or "L", including null, leaves all three child buttons
        // unselected.
        String status = student.getPresentStatus().get(childPosition);
        ((TextView) view.findViewById(R.id.tvPeriodName)).setText(student.getPeriods().get(childPosition).getName());
        View tvPresent = view.findViewById(R.id.tvPresent);
        View tvAbsent = view.findViewById(R.id.tvAbsent);
        View tvLate = view.findViewById(R.id.tvLate);
        tvPresent.setSelected("P".equals(status));
        tvAbsent.setSelected("A".equals(status));
        tvLate.setSelected("L".equals(status));
        tvPresent.setOnClickListener(v -> clickInterface.onChildPresentClick(groupPosition, childPosition));
        tvAbsent.setOnClickListener(v -> clickInterface.onChildAbsentClick(groupPosition, childPosition));
        tvLate.setOnClickListener(v -> clickInterface.onChildLateClick(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Lower-cases the query and each field with the default locale, then keeps students whose name
     * or roll number contains it. An empty query restores all students in their original order.
     * For example, "ra" keeps a student named "Rahul" and one with roll "RA12". A null name or
     * roll number never matches a non-empty query.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        studentList.clear();
        for (AdvanceAttendanceFetchResponse.StudentAttendanceDetail s : allStudents) {
            if (query.isEmpty() || (s.getStudentName() != null && s.getStudentName().toLowerCase(Locale.getDefault()).contains(query))
                    || (s.getStudentRollNo() != null && s.getStudentRollNo().toLowerCase(Locale.getDefault()).contains(query))) {
                studentList.add(s);
            }
        }
        // The list is refilled in place, so this refresh is what makes the view drop the old rows.
        notifyDataSetChanged();
    }

    /**
     * Callbacks carry positions in the filtered list. A group click applies to all of that
     * student's periods, and a child click applies to one period.
     */
    public interface AdvanceAttendanceClickInterface {
        void onParentPresentClick(int groupPosition);

        void onParentAbsentClick(int groupPosition);

        void onParentLateClick(int groupPosition);

        void onChildPresentClick(int groupPosition, int childPosition);

        void onChildAbsentClick(int groupPosition, int childPosition);

        void onChildLateClick(int groupPosition, int childPosition);
    }
}
