/*
 * Reuses all of the parent's pickers and checks, and overrides only the layout and open. The
 * parent calls open after class, section and date are all chosen. open reads the ids and date back
 * from the intent extras and asks the server for that day's absent list for the stored school. The
 * reply is handled on the callback.
 */
package com.peltavio.attendanceModule.normalAttendance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.activities.AbsentStudentsActivity;
import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.AbsentStudentListResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.SP;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The absentees tab: class, section and date picked as on the take-attendance tab, then the
 * students absent that day (AbsentStudentsActivity), or the server's answer when there are none.
 */
public class AbsenteeFilter extends AttendanceUserFilter {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain every view id that the parent's onViewCreated looks up, or that
        // lookup returns null and the parent fails.
        return inflater.inflate(R.layout.fragment_absentee_filter, container, false);
    }

    @Override
    protected void open(Intent choice) {
        // The extras always exist here, because the parent sets them before calling open. The 0
        // defaults therefore never apply.
        PeltavioRestClient.getInstance().getApiService().fetchAbsentStudentList((int) SP.SCHOOL_ID(), choice.getIntExtra("classId", 0),
                choice.getIntExtra("classSectionId", 0), choice.getStringExtra("attendanceDate")).enqueue(new Callback<AbsentStudentListResponse>() {
            @Override
            public void onResponse(Call<AbsentStudentListResponse> call, Response<AbsentStudentListResponse> response) {
                // The callback can arrive after the fragment has left its activity. getActivity()
                // is then null, and nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                AbsentStudentListResponse body = response.body();
                // Only a non-empty list opens the next screen.
                if (body != null && body.getResponseObject() != null && !body.getResponseObject().isEmpty()) {
                    startActivity(new Intent(getActivity(), AbsentStudentsActivity.class).putExtra("absenteeList", body.getResponseObject()));
                } else {
                    // A body with an empty or missing list shows the server's message. No body, as
                    // with a non-2xx reply, shows the generic text.
                    Toast.makeText(getActivity(), body != null ? body.getMessage() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AbsentStudentListResponse> call, Throwable t) {
                // The same detach check as onResponse applies before showing the toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
