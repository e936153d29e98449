/*
 * Caches one ApiService aimed at WebServiceURLS.TRAKKERZ_URL, made by Retrofit with Gson
 * conversion. It runs over an OkHttp client that logs at BASIC level and times out after 5 s
 * connecting or 3 s reading. initialize records the application context and forgets the cached
 * instance, and getInstance then builds a new client whose interceptor chain gains a
 * JWTInterceptor. Any build before initialize has logging only.
 */
package com.peltavio.busTrack.createGroups.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.retrofit.JWTInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetGroupListRestClient {

    private static GetGroupListRestClient instance;
    private ApiService apiService;

    private JWTInterceptor jwtInterceptor;
    private static Context applicationContext;

    private GetGroupListRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // Reads the static context at construction time, so setting it later has no effect on a
        // client that is already built.
        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            httpClient.addInterceptor(jwtInterceptor);
        }

        OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.TRAKKERZ_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static GetGroupListRestClient getInstance(){
        if(instance == null){
            instance = new GetGroupListRestClient();
        }
        return instance;
    }

    /**
     * Each call leads to a new client on the next getInstance, even when the same context is
     * passed again.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        instance = null;
    }

    public ApiService getApiService(){
        return apiService;
    }

}
