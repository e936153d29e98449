/*
 * Lets a student or parent pick a date range and then opens the single-student attendance
 * dashboard for it. onDateSet accepts the range only when both ends fall before the current
 * moment, and stores them as year/month/day text. The submit click resolves which student to show
 * from the stored user type and refuses to continue until a range has been picked.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.activities;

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

public class ParentAttendanceReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private TextView tvAttendenceReportDate;
    private Button btnSubmit;
    private ImageView imgIcon;
    private boolean mAutoHighlight;
    /**
     * An empty string means no valid range has been accepted yet; the submit handler checks
     * fromDate for this.
     */
    private String fromDate = "";
    private String toDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_attendance_report);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Attendance");
        }

        initViews();

        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, "ParentAttendanceReport", "ScreenView");
    }

    private void initViews() {
        tvAttendenceReportDate = findViewById(R.id.tvAttendenceReportDate);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvAttendenceReportDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        imgIcon = findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_report_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAttendenceReportDate:
                Calendar now = Calendar.getInstance();
                // The range picker opens on today's date and reports the chosen range to onDateSet
                // on this activity.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), // Initial month selection
                        now.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );

                dpd.show(getFragmentManager(), "Datepickerdialog");
                dpd.setAutoHighlight(mAutoHighlight);
                break;
            case R.id.btnSubmit:
                Intent attendanceReportDashBoardIntent = new Intent(this, AttendanceReportDashBoardActivity.class);
                long studentId = 0;
                // User type 5 uses the user's own id and type 6 uses the student id stored for the
                // parent; any other type leaves the id as 0.
                if (SP.USER_TYPE_ID() == 5) {
                    studentId = SP.USER_ID();
                } else if (SP.USER_TYPE_ID() == 6) {
                    studentId = SP.STUDENT_ID_FOR_PARENT();
                }
                // Only fromDate is checked, which is enough because onDateSet always sets both
                // dates together.
                if (fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(ParentAttendanceReport.this, App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();

                } else {
                    attendanceReportDashBoardIntent.putExtra("studentId", studentId);
                    // classId is stored as a string and parsed here, while classSectionId is
                    // stored as an int, so the two are read in different ways.
                    attendanceReportDashBoardIntent.putExtra("classId", Integer.parseInt(AppUtils.sharedpreferences.getString("classId", "")));
                    attendanceReportDashBoardIntent.putExtra("classSectionId", AppUtils.sharedpreferences.getInt("classSectionId", 0));
                    attendanceReportDashBoardIntent.putExtra("startDate", fromDate);
                    attendanceReportDashBoardIntent.putExtra("endDate", toDate);
                    startActivity(attendanceReportDashBoardIntent);
                }

                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The Date constructor takes the year minus 1900 and a month counted from zero, which
        // matches the picker's values.
        Date fromDate = new Date(yearStart - 1900, monthOfYearStart, dayOfMonthStart);
        Date toDate = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date currentDate = Calendar.getInstance().getTime();
        // Both ends must fall before the current moment, time of day included; otherwise the
        // earlier range stays and a toast is shown.
        if (fromDate.compareTo(currentDate) < 0 && toDate.compareTo(currentDate) < 0) {
            // The picker's month counts from zero, so one is added for display: month index 2 is
            // written as 3.
            this.fromDate = yearStart + "/" + (monthOfYearStart + 1) + "/" + dayOfMonthStart;
            this.toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
            tvAttendenceReportDate.setText(String.format("%s-%s", this.fromDate, this.toDate));
        } else
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
