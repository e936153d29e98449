/*
 * Builds a lazily created singleton whose Retrofit service sends examination calls to the school
 * server's BASE_URL and parses JSON with a default Gson. Each request passes the common-header
 * interceptor, plus a JWT interceptor once initialize has supplied a context. Connections time out
 * after five seconds and reads after three. Call initialize before getInstance, or the cached
 * client is built without the token interceptor.
 */
package com.peltavio.newexaminationmodule.restClient;

import android.content.Context;

import com.peltavio.retrofit.HeaderInterceptor;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExaminationRestClient {

    private static ExaminationRestClient examinationRestClient;

    private static Context applicationContext;
    private ExaminationApiService apiService;
    /**
     * Only set when applicationContext was present at construction; otherwise it stays null.
     */
    private JWTInterceptor jwtInterceptor;

    private ExaminationRestClient() {
        //Logging Interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC level logs the request and response lines only, not the submitted answers.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //Interceptor for the common headers
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();

        //OkHttpClient instance
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        // If initialize has not run yet, applicationContext is null, and requests carry only the
        // common headers, with no JWT.
        if (applicationContext != null) {
            jwtInterceptor = new JWTInterceptor(applicationContext);
            okHttpClientBuilder.addInterceptor(jwtInterceptor);
        }

        OkHttpClient client = okHttpClientBuilder.build();

        //Retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ExaminationApiService.class);
    }

    public static ExaminationRestClient getInstance() {
        if (examinationRestClient == null) {
            examinationRestClient = new ExaminationRestClient();
        }
        return examinationRestClient;
    }

    /**
     * Keeps the application context so no Activity is held statically; clearing the cached
     * instance makes the next getInstance rebuild with the JWT interceptor.
     */
    public static void initialize(Context context) {
        ExaminationRestClient.applicationContext = context.getApplicationContext();
        ExaminationRestClient.examinationRestClient = null;
    }

    public ExaminationApiService getApiService() {
        return apiService;
    }
}
