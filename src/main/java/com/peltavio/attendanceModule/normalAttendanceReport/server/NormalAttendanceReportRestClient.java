/*
 * Supplies one shared ApiService for WebServiceURLS.BASE_URL, built with Retrofit and Gson. The
 * OkHttp client logs at BASIC level and waits 5 s to connect and 3 s for reads. The JWTInterceptor
 * depends on the static context set by initialize, which also discards any cached instance so the
 * following getInstance builds again with it. getInstance logs a warning when it has to build
 * without a context.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.server;

import android.content.Context;
import android.util.Log;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NormalAttendanceReportRestClient {

    private static NormalAttendanceReportRestClient instance;
    private ApiService apiService;

    private static Context applicationContext;
    private JWTInterceptor jwtInterceptor;

    private NormalAttendanceReportRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Both timeouts are given in milliseconds.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // Add JWTInterceptor only if context is initialized
        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            httpClient.addInterceptor(jwtInterceptor);
        }

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static NormalAttendanceReportRestClient getInstance(){
        if(instance == null){
            // The warning is only logged on the build path; once an instance exists, later calls
            // return it silently even if it lacks the interceptor.
            if (applicationContext == null) {
                Log.w("NormalAttendanceReportRestClient", "Application context not initialized, creating instance without JWT interceptor");
            }
            instance = new NormalAttendanceReportRestClient();
        }
        return instance;
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        instance = null;
    }

    /**
     * Returns the proxy made by Retrofit; callers that keep it go on using the old client after
     * initialize replaces the instance.
     */
    public ApiService getApiService(){
        return apiService;
    }

}
