/*
 * Lazily creates a single ApiService for WebServiceURLS.BASE_URL and hands it out through
 * getInstance. It is backed by OkHttp with BASIC logging and timeouts of 5000 ms to connect and
 * 3000 ms to read. The JWTInterceptor is attached only when initialize has run first. initialize
 * keeps the application context and clears the cached instance, so getInstance, then
 * initialize(ctx), then getInstance returns a new client with the JWT step, while the first client
 * stays without it.
 */
package com.peltavio.attendanceModule.normalAttendance.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetNormalAttendanceStudentListRestClient {

    private static GetNormalAttendanceStudentListRestClient getNormalAttendanceStudentListRestClient;
    private ApiService apiService;

    private JWTInterceptor jwtInterceptor;
    private static Context applicationContext;

    private GetNormalAttendanceStudentListRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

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

    public static GetNormalAttendanceStudentListRestClient getInstance(){
        if(getNormalAttendanceStudentListRestClient == null){
            getNormalAttendanceStudentListRestClient = new GetNormalAttendanceStudentListRestClient();
        }
        return getNormalAttendanceStudentListRestClient;
    }

    /**
     * Passing null here throws a NullPointerException; the application context is kept rather than
     * the given one so the static field does not hold on to an Activity.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        getNormalAttendanceStudentListRestClient = null;
    }

    public ApiService getApiService(){
        return apiService;
    }

}
