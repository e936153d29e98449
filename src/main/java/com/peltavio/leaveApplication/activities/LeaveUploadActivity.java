/*
 * Builds a leave application from three text fields plus the stored school, academic year and user
 * values, and sends it when submit is tapped. Each tap reads the fields afresh and enqueues a new
 * request; on a reply with a body the server's message is shown and the activity closes only when
 * isOk is true.
 */
package com.peltavio.leaveApplication.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.leaveApplication.models.request.CreateLeaveApplicationInput;
import com.peltavio.leaveApplication.server.LeaveApplicationClient;
import com.peltavio.utils.SP;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The leave form: dates and reason, sent to the school server. */
public class LeaveUploadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_application__upload);
        EditText etFromDate = findViewById(R.id.etFromDate);
        EditText etToDate = findViewById(R.id.etToDate);
        EditText etLeaveReason = findViewById(R.id.etLeaveReason);
        findViewById(R.id.btnLeaveApplicationSubmit).setOnClickListener(v -> {
            CreateLeaveApplicationInput input = new CreateLeaveApplicationInput();
            input.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
            input.setSchoolId(SP.SCHOOL_ID());
            // When SP.USER_TYPE_ID() is 6 the leave is filed under SP.CHILD_ID(), for any other
            // type under SP.USER_ID().
            input.setUserId(SP.USER_TYPE_ID() == 6 ? SP.CHILD_ID() : SP.USER_ID());
            // Dates and reason are trimmed but not checked, so empty strings or any date format
            // are sent as typed.
            input.setFromDate(etFromDate.getText().toString().trim());
            input.setToDate(etToDate.getText().toString().trim());
            input.setReason(etLeaveReason.getText().toString().trim());
            LeaveApplicationClient.getInstance().getLeaveApplicationService().createLeaveApplication(input).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    // A reply with no body, such as an HTTP error, shows nothing and leaves the
                    // form open.
                    if (response.body() != null) {
                        Toast.makeText(LeaveUploadActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().isOk()) {
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    // A network failure keeps the form and its text so it can be submitted again.
                    Toast.makeText(LeaveUploadActivity.this, R.string.problem_found, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
