/*
 * Builds the Retrofit service for the post-approval calls once, on the first getInstance, and
 * returns that same instance afterwards. Requests go to the base URL with Gson conversion and
 * 60-second connect and read limits.
 */
package com.peltavio.adminApproval.FeedApproval.server;

import com.peltavio.App;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Client of the school server for approving posts, in PeltavioRestClient's way (JWT, Gson). */
public class AdminApprovalClient {

    private static AdminApprovalClient instance;
    private final AdminApprovalService service;

    private AdminApprovalClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // The JWT interceptor is attached only if the app context exists when the client is first
        // built. The built instance is then reused as it is.
        if (App.getContext() != null) {
            httpClient.addInterceptor(new JWTInterceptor(App.getContext()));
        }
        service = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AdminApprovalService.class);
    }

    public static AdminApprovalClient getInstance() {
        // The instance is created on the first call and kept in the static field for every later
        // call.
        if (instance == null) {
            instance = new AdminApprovalClient();
        }
        return instance;
    }

    public AdminApprovalService getApiService() {
        return service;
    }
}
