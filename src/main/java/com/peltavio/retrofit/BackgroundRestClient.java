/*
 * Builds one shared Retrofit ApiService over OkHttp and hands it out through a lazily created
 * singleton. How the client is built depends on the static context at construction time. Once
 * initialize() has stored a context, a debuggable app gets full body logging and the instance gets
 * a JWTInterceptor. Without a context, logging is off and requests carry no token handling.
 * initialize() drops the cached instance, so it must run before the first getInstance() for that
 * instance to carry the interceptor, and callers holding an older instance keep its ApiService.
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

public class BackgroundRestClient {

    /**
     * Null until the first getInstance() and again after each initialize().
     */
    private static BackgroundRestClient backgroundRestClient;
    private ApiService apiService;

    private static Context applicationContext;



    private JWTInterceptor jwtInterceptor;

    private BackgroundRestClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        boolean debuggable = applicationContext != null
                && (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Timeouts are in milliseconds, so a connect may wait 5 seconds and a read 3 seconds
        // before failing.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // Add JWT Interceptor if context is available
        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            // Added after the logging interceptor, so the logged request is the one before the
            // bearer token is attached.
            httpClient.addInterceptor(jwtInterceptor);
        }

        OkHttpClient okHttpClient = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static BackgroundRestClient getInstance() {
        if (backgroundRestClient == null) {
            if (applicationContext == null) {
                Log.w("PeltavioRestClient", "Application context not initialized, " +
                        "creating instance without JWT interceptor");
            }
            backgroundRestClient = new BackgroundRestClient();
        }
        return backgroundRestClient;
    }

    /**
     * Stores the application context and drops the current instance so the next
     * call to getInstance() builds a client with the JWT interceptor.
     */
    public static void initialize(Context context) {
        // Keeping the application context rather than the passed one avoids holding an Activity in
        // a static field; a null context throws here.
        applicationContext = context.getApplicationContext();

        backgroundRestClient = null;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
