/*
 * Posts the five request fields of an AdvanceAttendanceReport as a form to the report path under
 * the base URL. It returns the raw response body text, which the caller parses.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.server;

import com.peltavio.App;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the school server; run them off the main thread.
 */
public class ApiCallLegacy {

    /** The period-level class report for the class, section, subject and range of the request. */
    public static String getClassAttedanceReport(AdvanceAttendanceReport report) throws Exception {
        // A new OkHttpClient is built on each call, with JWTInterceptor added to its chain for
        // this request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new JWTInterceptor(App.getContext())).build();
        Request request = new Request.Builder()
                .url(WebServiceURLS.BASE_URL + "/getClassAttedanceReport")
                .post(new FormBody.Builder()
                        .add("classId", report.getClassId())
                        .add("classSectionId", report.getClassSectionId())
                        .add("classSectionSubjectId", report.getClassSectionSubjectId())
                        .add("startDate", report.getStartDate())
                        .add("endDate", report.getEndDate())
                        .build())
                .build();
        // execute() blocks and throws IOException if the request fails. A non-2xx reply still
        // returns its body text. The body is read before try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
