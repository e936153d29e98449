/*
 * Builds and caches one Retrofit ApiService for the main backend at WebServiceURLS.BASE_URL. The
 * ApiService runs over an OkHttp client with BASIC logging, a 5-second connect timeout and a
 * 3-second read timeout. initialize stores the application context and drops the cached instance,
 * so the next getInstance rebuilds the client and adds a JWTInterceptor. Calling getInstance
 * before initialize yields a client with no JWT step.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FetchAttendanceReportRestClient {

    private static FetchAttendanceReportRestClient instance;
    private ApiService apiService;

    private JWTInterceptor jwtInterceptor;
    /**
     * Static and per class, so it must be set through this class's own initialize; it stays null
     * until then.
     */
    private static Context applicationContext;

    private FetchAttendanceReportRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // Application interceptors run in the order they are added, so the logging interceptor
        // added above wraps this one.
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

    public static FetchAttendanceReportRestClient getInstance(){
        if(instance == null){
            instance = new FetchAttendanceReportRestClient();
        }
        return instance;
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        instance = null;
    }

    public ApiService getApiService(){
        return apiService;
    }

}
