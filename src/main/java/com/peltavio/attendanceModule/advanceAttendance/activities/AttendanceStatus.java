/*
 * Lists the periods fetched through ApiOptimizationManager, one row each with the period name and
 * its attendanceStatus.
 */
package com.peltavio.attendanceModule.advanceAttendance.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.feedHome.ApiOptimizationManager;

import java.util.List;

/**
 * Today's periods with whether their attendance is taken (the periods' attendanceStatus).
 */
public class AttendanceStatus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_status);
        ListView lvAttendanceStatus = findViewById(R.id.lvAttendanceStatus);
        // The list stays empty until the callback answers. It is never refreshed after that, so
        // reopening the screen is the way to see new statuses.
        ApiOptimizationManager.getInstance(this).fetchPeriods(new ApiOptimizationManager.PeriodsCallback() {
            @Override
            public void onSuccess(List<Period> periods) {
                // A new adapter is set on each success, so a repeated callback replaces the rows
                // rather than appending to them.
                lvAttendanceStatus.setAdapter(new ArrayAdapter<Period>(AttendanceStatus.this, R.layout.attendance_status_row_item, periods) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A recycled row is reused if given. Otherwise the same layout passed to
                        // the ArrayAdapter is inflated.
                        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.attendance_status_row_item, parent, false);
                        ((TextView) view.findViewById(R.id.tvPeriodName)).setText(getItem(position).getPeriod_name());
                        ((TextView) view.findViewById(R.id.tvAttendanceStatus)).setText(getItem(position).getAttendanceStatus());
                        return view;
                    }
                });
            }

            @Override
            public void onError(String message, Throwable throwable) {
                // Only the message is shown; the throwable is not used, and the list stays empty.
                Toast.makeText(AttendanceStatus.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
