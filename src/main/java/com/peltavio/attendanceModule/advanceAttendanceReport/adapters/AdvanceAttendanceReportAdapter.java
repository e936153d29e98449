/*
 * Binds the report rows to a RecyclerView and narrows them by a search text. The constructor keeps
 * the caller's list as the shown list and copies it as the full set. filter clears the shown list
 * and refills it from that copy, so the caller's list object is changed in place. Taps on the icon
 * or the row, and long presses on the row, go to the listener with the holder's adapter position
 * at the time of the event.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per student of the class report: name, roll number and the present, late and absent
 * period counts; a selected row is shown selected.
 */
public class AdvanceAttendanceReportAdapter extends RecyclerView.Adapter<AdvanceAttendanceReportAdapter.MyViewHolder> {
    private final Context context;
    /**
     * This is the list on screen, shared by reference with the caller and rewritten by filter.
     */
    private final List<AdvanceAttendanceReport> reportList;
    /**
     * This copy is taken once at construction. Items added to the caller's list later are not in
     * it, so the next filter call drops them.
     */
    private final List<AdvanceAttendanceReport> allReports;
    private final NormalAttendanceReportAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRootView;
        ImageView imgIcon;
        TextView tvStudentName, tvStudentRollNumber, tvPresent, tvLate, tvAbsent;

        MyViewHolder(View view) {
            super(view);
            llRootView = view.findViewById(R.id.llRootView);
            imgIcon = view.findViewById(R.id.imgIcon);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            tvStudentRollNumber = view.findViewById(R.id.tvStudentRollNumber);
            tvPresent = view.findViewById(R.id.tvPresent);
            tvLate = view.findViewById(R.id.tvLate);
            tvAbsent = view.findViewById(R.id.tvAbsent);
        }
    }

    public AdvanceAttendanceReportAdapter(Context context, List<AdvanceAttendanceReport> reportList, NormalAttendanceReportAdapterListener listener) {
        this.context = context;
        this.reportList = reportList;
        this.listener = listener;
        this.allReports = new ArrayList<>(reportList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // row still takes its layout params from the parent.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_report_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AdvanceAttendanceReport report = reportList.get(position);
        holder.tvStudentName.setText(report.getName());
        holder.tvStudentRollNumber.setText(report.getClassRollNo());
        // The counts are strings, so this is setText(CharSequence). An int passed here would be
        // read as a string resource id.
        holder.tvPresent.setText(report.getPresentCount());
        holder.tvLate.setText(report.getLateCount());
        holder.tvAbsent.setText(report.getAbsentCount());
        // The selected state is set on every bind, so a recycled row does not keep the previous
        // item's selection.
        holder.llRootView.setSelected(report.isSelected());
        // The position is read when the tap happens, not at bind time, because filtering can move
        // items. It is -1 (NO_POSITION) while the view is being removed.
        holder.imgIcon.setOnClickListener(v -> listener.onIconClick(holder.getAdapterPosition()));
        holder.llRootView.setOnClickListener(v -> listener.onRowClicked(holder.getAdapterPosition()));
        holder.llRootView.setOnLongClickListener(v -> {
            listener.onRowLongClicked(holder.getAdapterPosition());
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * Keeps the reports whose name or roll number contains the text, ignoring case in the default
     * locale. An empty text keeps all reports. A null name or roll number only fails its own test.
     * For example, "A" becomes "a" and keeps a roll number of "12A". The text must not be null.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        reportList.clear();
        for (AdvanceAttendanceReport report : allReports) {
            if (query.isEmpty() || (report.getName() != null && report.getName().toLowerCase(Locale.getDefault()).contains(query))
                    || (report.getClassRollNo() != null && report.getClassRollNo().toLowerCase(Locale.getDefault()).contains(query))) {
                reportList.add(report);
            }
        }
        // The whole data set is refreshed because any number of rows may have appeared or gone.
        notifyDataSetChanged();
    }

    /**
     * Positions index the filtered list on screen, not the full copy.
     */
    public interface NormalAttendanceReportAdapterListener {
        void onIconClick(int position);

        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }
}
