/*
 * Builds a Retrofit ApiService on first use and reuses it afterwards. Its requests go through
 * OkHttp with BASIC logging, a 5000 ms connect timeout and a 3000 ms read timeout, with Gson for
 * JSON bodies. initialize must come before getInstance for the JWTInterceptor to be added. It
 * stores the application context and resets the cached object, so the next getInstance constructs
 * a fresh client that includes it.
 */
package com.peltavio.busTrack.connectTrakkerz.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.retrofit.JWTInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton for the Trakkerz API, on its own base URL (WebServiceURLS.TRAKKERZ_URL).
 */
public class ConnectTrakkerzRestClient {

    private static ConnectTrakkerzRestClient connectTrakkerzRestClient;
    private ApiService apiService;

    private JWTInterceptor jwtInterceptor;
    private static Context applicationContext;

    private ConnectTrakkerzRestClient(){

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // When this is false the client still works, but its requests skip the JWTInterceptor
        // entirely, and only another initialize call leads to a rebuilt client.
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

    public static ConnectTrakkerzRestClient getInstance(){
        if(connectTrakkerzRestClient == null){
            connectTrakkerzRestClient = new ConnectTrakkerzRestClient();
        }
        return connectTrakkerzRestClient;
    }

    /**
     * Resetting to null rather than rebuilding here keeps construction lazy, inside getInstance.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        connectTrakkerzRestClient = null;
    }

    public ApiService getApiService(){
        return apiService;
    }

}
