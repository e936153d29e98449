/*
 * Builds one Retrofit proxy of LeaveApplicationService for the process, against
 * WebServiceURLS.BASE_URL. Its OkHttp client passes every request through a JWTInterceptor made
 * with App's context. Callers take getInstance().getLeaveApplicationService() and run the Call
 * objects it returns.
 */
package com.peltavio.leaveApplication.server;

import com.peltavio.App;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Singleton giving the leave application service on the school server. */
public class LeaveApplicationClient {

    private static LeaveApplicationClient instance;
    private final LeaveApplicationService leaveApplicationService;

    private LeaveApplicationClient() {
        // No timeouts are set on this OkHttp builder, so OkHttp's default connect and read
        // timeouts apply to leave calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(new OkHttpClient.Builder().addInterceptor(new JWTInterceptor(App.getContext())).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        leaveApplicationService = retrofit.create(LeaveApplicationService.class);
    }

    /**
     * The first call builds the client and later calls return the same object, so the base URL and
     * interceptor are fixed from then on for the whole process.
     */
    public static LeaveApplicationClient getInstance() {
        if (instance == null) {
            instance = new LeaveApplicationClient();
        }
        return instance;
    }

    public LeaveApplicationService getLeaveApplicationService() {
        return leaveApplicationService;
    }
}
