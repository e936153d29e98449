package com.peltavio.attendanceModule.normalAttendance.serverss;

import com.peltavio.App;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the school server; run them off the main thread.
 */
public class ApiCall {

    /** Posts the day attendance JSON (form field json_data) and returns the server's answer. */
    public static String uploadAttendanceData(String json) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new JWTInterceptor(App.getContext())).build();
        Request request = new Request.Builder()
                .url(WebServiceURLS.BASE_URL + "/uploadAttendanceData")
                .post(new FormBody.Builder().add("json_data", json).build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
