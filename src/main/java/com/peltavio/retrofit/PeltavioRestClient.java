/*
 * Builds one shared Retrofit ApiService for WebServiceURLS.BASE_URL, with OkHttp logging,
 * 60-second connect and read timeouts and Gson conversion. The constructor reads the static
 * applicationContext to choose the log level and to decide whether to add the JWT interceptor.
 * initialize stores that context and drops any existing instance, so the next getInstance builds a
 * fresh client that uses it.
 */
package com.peltavio.retrofit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The main client of the school server; like BackgroundRestClient it gets a JWTInterceptor once
 * initialize() has run.
 */
public class PeltavioRestClient {

    private static PeltavioRestClient peltavioRestClient;
    private static Context applicationContext;

    private ApiService apiService;
    private JWTInterceptor jwtInterceptor;

    private PeltavioRestClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs full bodies only when the app is flagged debuggable; with no context, logging stays
        // at NONE.
        boolean debuggable = applicationContext != null
                && (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // Without a context, no JWT interceptor is added, and getJWTInterceptor then returns null.
        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            httpClient.addInterceptor(jwtInterceptor);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Builds the client on the first call and after each initialize; every other call returns the
     * stored instance.
     */
    public static PeltavioRestClient getInstance() {
        if (peltavioRestClient == null) {
            if (applicationContext == null) {
                Log.w("PeltavioRestClient", "Application context not initialized, creating instance without JWT interceptor");
            }
            peltavioRestClient = new PeltavioRestClient();
        }
        return peltavioRestClient;
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        // Clearing the instance forces a rebuild with the new context, but callers still holding
        // the old client or ApiService keep using it.
        peltavioRestClient = null;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public JWTInterceptor getJWTInterceptor() {
        return jwtInterceptor;
    }
}
