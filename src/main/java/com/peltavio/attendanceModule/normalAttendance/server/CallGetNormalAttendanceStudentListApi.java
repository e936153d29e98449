/*
 * Sends the student list request for one school, academic year, class section and date
 * asynchronously. It reports back through GetNormalAttendanceStudentListView with exactly one of
 * its two callbacks per call.
 */
package com.peltavio.attendanceModule.normalAttendance.server;

import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.StudentModelResponse;
import com.peltavio.attendanceModule.normalAttendance.viewInterfaces.GetNormalAttendanceStudentListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the students of a class section, with their attendance on the given date.
 */
public class CallGetNormalAttendanceStudentListApi {

    public static void handleGetNormalAttendanceStudentListRequest(int schoolId, int academicYearId, int classSectionId, String date, GetNormalAttendanceStudentListView view) {
        GetNormalAttendanceStudentListRestClient.getInstance().getApiService()
                .getNormalAttendanceStudentList(schoolId, academicYearId, classSectionId, date)
                .enqueue(new Callback<StudentModelResponse>() {
                    @Override
                    public void onResponse(Call<StudentModelResponse> call, Response<StudentModelResponse> response) {
                        // Success needs a 2xx status, a parsed body and isOk true. Otherwise the
                        // text passed on is the HTTP reason phrase, not the body's message field,
                        // so a 200 reply with isOk false still reports the status text.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            view.onFetchNormalAttendanceStudentListSuccess(response.body().getResponseObject());
                        } else {
                            view.onFetchNormalAttendanceStudentListFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentModelResponse> call, Throwable t) {
                        // Network and parse errors land here. Throwable.getMessage can return
                        // null, so the view must accept a null message.
                        view.onFetchNormalAttendanceStudentListFailure(t.getMessage());
                    }
                });
    }
}
