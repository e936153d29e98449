/*
 * Builds one Retrofit ApiService against WebServiceURLS.BASE_URL, the same address that
 * LeaveApplicationClient uses. Its OkHttp client has only a logging interceptor and 60-second
 * connect and read timeouts.
 */
package com.peltavio.login;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for the login call; it carries no token, since the login is what gets one.
 */
public class LoginRestClient {

    private static LoginRestClient loginRestClient;
    /**
     * apiService is assigned only in the constructor, so every caller of getApiService shares one
     * proxy.
     */
    private ApiService apiService;

    private LoginRestClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The first call builds the client and later calls reuse it. This class has no reset method,
     * so its configuration stays fixed for the rest of the process.
     */
    public static LoginRestClient getInstance() {
        if (loginRestClient == null) {
            loginRestClient = new LoginRestClient();
        }
        return loginRestClient;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
