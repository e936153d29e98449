/*
 * Lets a parent or student pick a date range and opens the attendance dashboard for their own
 * record. The range picker calls onDateSet, which stores fromDate and toDate only when both ends
 * fall before the current moment. On submit, the class ids come from stored preferences and the
 * student id is chosen by user type, and both are passed with the dates to the dashboard.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendanceReportDashBoardActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.Calendar;
import java.util.Date;

public class ParentAdvanceAttendanceReport extends AppCompatActivity
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private TextView tvAttendanceReportDate;
    private Button btnSubmit;
    private String fromDate = "";
    private String toDate = "";
    /**
     * Passed to the picker after it is shown; it stays false here.
     */
    private boolean mAutoHighlight = false;
    private ImageView imgIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_advance_attendance_report);
        AppUtils.showSystemBar(ParentAdvanceAttendanceReport.this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.advance_attendance));
        }
        initViews();
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, "ParentAttendanceReport", "ScreenView");
    }

    private void initViews() {
        tvAttendanceReportDate = (TextView) findViewById(R.id.tvAttendenceReportDate);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvAttendanceReportDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_report_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvAttendenceReportDate:

                final Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        ParentAdvanceAttendanceReport.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // The picker reports the chosen start and end through onDateSet on this activity.
                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAutoHighlight(mAutoHighlight);
                break;

            case R.id.btnSubmit:
                // User type 5 sends the user's own id, user type 6 sends the stored student id,
                // and any other type sends 0.
                final long studentId = (SP.USER_TYPE_ID() == 5) ? SP.USER_ID() :
                        (SP.USER_TYPE_ID() == 6) ? SP.STUDENT_ID() : 0;

                final Intent iin = new Intent(this, AttendanceReportDashBoardActivity.class);
                iin.putExtra("studentId", studentId);
                iin.putExtra("classId", Integer.parseInt(AppUtils.sharedpreferences.getString("classId","")));
                iin.putExtra("classSectionId", AppUtils.sharedpreferences.getInt("classSectionId",0));
                // Holds the last accepted range, or the initial empty values if no range has been
                // accepted yet.
                iin.putExtra("startDate", fromDate);
                iin.putExtra("endDate", toDate);
                iin.putExtra("fromPeriodLevelAttendance", true);
                startActivity(iin);
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The Date constructor counts years from 1900 and months from 0, and gives local midnight
        // of the picked day.
        Date startDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        Date endDate = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date currentDate = Calendar.getInstance().getTime();
        // Today's date at midnight is before now, so today is accepted. If either end falls on a
        // later day, a toast is shown and the previous range is kept.
        if (startDate.compareTo(currentDate) < 0 && endDate.compareTo(currentDate) < 0) {
            // The month index is zero-based and nothing is zero-padded, so month index 2 and day 5
            // give ".../3/5".
            fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
            tvAttendanceReportDate.setText(String.format("%s-%s", fromDate, toDate));
        }
        else {
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes the activity without returning, so control falls through to the
            // superclass call below.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
