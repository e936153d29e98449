/*
 * Feeds an AdapterView from a list held by reference. The count and items come straight from that
 * list, the item id is the student id, and getView reuses a recycled row when it gets one.
 */
package com.peltavio.attendanceModule.normalAttendance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.ResponseObject;

import java.util.ArrayList;

/** One row per absent student: name and roll number. */
public class AbsenteeAdapter extends BaseAdapter {
    private final ArrayList<ResponseObject> students;
    private final Context context;

    public AbsenteeAdapter(ArrayList<ResponseObject> students, Context context) {
        this.students = students;
        this.context = context;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The student id doubles as the row id, so each id should be unique within the list.
        return students.get(position).getStudentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and attachToRoot set to false gives the row its layout params
        // without adding it twice.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.attendance_absentee_item, parent, false);
        ((TextView) view.findViewById(R.id.tvStudentName)).setText(students.get(position).getStudentName());
        ((TextView) view.findViewById(R.id.tvStudentRollNumber)).setText(students.get(position).getRollNo());
        return view;
    }
}
