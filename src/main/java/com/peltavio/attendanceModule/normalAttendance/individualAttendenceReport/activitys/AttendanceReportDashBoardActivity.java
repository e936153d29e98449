/*
 * Reads the student, class, section and date range from the launching intent and picks one of two
 * report calls by the fromPeriodLevelAttendance flag. Both calls take the same arguments plus the
 * school id from SP. Both replies are read as a NormalAttendanceReport that fills four text views.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper.IndividualAttendanceResponse;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server.FetchAttendanceReportRestClient;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.core.NormalAttendanceReport;
import com.peltavio.utils.SP;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's attendance over a range: present, late and absent counts (days, or periods when
 * opened from period-level attendance).
 */
public class AttendanceReportDashBoardActivity extends AppCompatActivity {
    private TextView tvStudentName, tvPresent, tvLate, tvAbsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_attenence_dashboard);
        tvStudentName = findViewById(R.id.tvStudentName);
        tvPresent = findViewById(R.id.tvPresent);
        tvLate = findViewById(R.id.tvLate);
        tvAbsent = findViewById(R.id.tvAbsent);
        // getExtras() returns null when the intent has none, so the launcher must always supply
        // them. Missing keys read as 0, null or false.
        Bundle bundle = getIntent().getExtras();
        // getLong returns 0 if the launcher stored the id as an int, because Bundle getters do not
        // convert types.
        long studentId = bundle.getLong("studentId");
        int classId = bundle.getInt("classId");
        int classSectionId = bundle.getInt("classSectionId");
        String startDate = bundle.getString("startDate");
        String endDate = bundle.getString("endDate");
        // A false or missing flag selects the basic report.
        Call<IndividualAttendanceResponse> call = bundle.getBoolean("fromPeriodLevelAttendance")
                ? FetchAttendanceReportRestClient.getInstance().getApiService().fetchAttendanceReport(studentId, SP.SCHOOL_ID(), classId, classSectionId, startDate, endDate)
                : FetchAttendanceReportRestClient.getInstance().getApiService().fetchBasicAttendanceReport(studentId, SP.SCHOOL_ID(), classId, classSectionId, startDate, endDate);
        call.enqueue(new Callback<IndividualAttendanceResponse>() {
            @Override
            public void onResponse(Call<IndividualAttendanceResponse> call, Response<IndividualAttendanceResponse> response) {
                // The views are filled only for a successful HTTP status with a body whose ok flag
                // is true. Otherwise they keep their layout text and no message appears.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    NormalAttendanceReport report = response.body().getResponseObject();
                    tvStudentName.setText(report.getName());
                    // Each count is formatted into a string resource as its argument.
                    tvPresent.setText(getString(R.string.present_count, report.getPresentDays()));
                    tvLate.setText(getString(R.string.late_count, report.getLateDays()));
                    tvAbsent.setText(getString(R.string.absent_count, report.getAbsentDays()));
                }
            }

            @Override
            public void onFailure(Call<IndividualAttendanceResponse> call, Throwable t) {
                Toast.makeText(AttendanceReportDashBoardActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
