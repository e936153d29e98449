/*
 * Requests the per-student attendance report of one class section between two dates and reports
 * the outcome through NormalAttendanceListView. The call runs asynchronously, and Retrofit on
 * Android calls back on the main thread, so the view may touch its UI directly.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.server;

import com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper.NormalAttendanceReportResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces.NormalAttendanceListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches each student's present, late and absent day counts of a class section over a range.
 */
public class CallNormalAttendanceListApi {

    /**
     * Both classId and classSectionId are sent, and the dates go out as given, with no format
     * check here.
     */
    public static void handleNormalAttendanceListRequest(int schoolId, int academicYearId, int classId, int classSectionId, String startDate, String endDate, NormalAttendanceListView view) {
        NormalAttendanceReportRestClient.getInstance().getApiService()
                .fetchStudentListForNormalAttendance(schoolId, academicYearId, classId, classSectionId, startDate, endDate)
                .enqueue(new Callback<NormalAttendanceReportResponse>() {
                    @Override
                    public void onResponse(Call<NormalAttendanceReportResponse> call, Response<NormalAttendanceReportResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            view.onFetchNormalAttendanceListSuccess(response.body().getResponseObject());
                        } else {
                            // Also reached for a 2xx reply whose body is empty or has isOk false;
                            // the text passed on is then the HTTP reason phrase.
                            view.onFetchNormalAttendanceListFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalAttendanceReportResponse> call, Throwable t) {
                        // Throwable.getMessage can be null, so the failure callback may receive
                        // null.
                        view.onFetchNormalAttendanceListFailure(t.getMessage());
                    }
                });
    }
}
