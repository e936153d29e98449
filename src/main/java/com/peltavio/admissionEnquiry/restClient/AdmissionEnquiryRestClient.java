/*
 * Builds one shared Retrofit service for admission enquiry calls on an OkHttp client that logs
 * each request and, once a context has been supplied, also adds JWTInterceptor. Call initialize
 * before getInstance: initialize stores the context and drops the cached instance, and the next
 * getInstance builds a fresh client that picks the context up.
 */
package com.peltavio.admissionEnquiry.restClient;

import android.content.Context;

import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdmissionEnquiryRestClient {

    /**
     * Set only by initialize and read only in the constructor, so an instance built earlier keeps
     * the client it was built with.
     */
    private static Context applicationContext;
    private static AdmissionEnquiryRestClient admissionEnquiryRestClient;
    private AdmissionEnquiryApiService admissionEnquiryApiService;

    /**
     * Connect timeout is 5 s and read timeout 3 s. BASIC logging records request and response
     * lines but no headers or bodies. If applicationContext is still null here, the client has no
     * JWTInterceptor.
     */
    private AdmissionEnquiryRestClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        if (applicationContext != null) {
            okHttpClientBuilder.addInterceptor(new JWTInterceptor(applicationContext));
        }

        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        admissionEnquiryApiService = retrofit.create(AdmissionEnquiryApiService.class);
    }

    public static AdmissionEnquiryRestClient getInstance() {
        if (admissionEnquiryRestClient == null) {
            admissionEnquiryRestClient = new AdmissionEnquiryRestClient();
        }
        return admissionEnquiryRestClient;
    }

    public AdmissionEnquiryApiService getApiService() {
        return admissionEnquiryApiService;
    }

    /**
     * Keeps the application context rather than the caller's own context. Clearing the cached
     * instance makes the next getInstance build a new client with JWTInterceptor; services fetched
     * earlier still use the old client.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        admissionEnquiryRestClient = null; // Reset instance to apply new context
    }
}
