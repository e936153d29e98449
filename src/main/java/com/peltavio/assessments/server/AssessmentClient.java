/*
 * Lazily built singleton that holds one Retrofit AssessmentService. It uses 60-second connect and
 * read timeouts, WebServiceURLS.BASE_URL and a default Gson converter. Callers go through
 * getInstance().getAssessmentService(), and every later call reuses the same client and service.
 */
package com.peltavio.assessments.server;

import com.peltavio.App;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Client of the school server for checked assessments, in PeltavioRestClient's way (JWT, Gson). */
public class AssessmentClient {

    private static AssessmentClient instance;
    private final AssessmentService service;

    private AssessmentClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // The interceptor is added only if App has a context when the client is first built.
        // Because the instance is cached, a client built without one never gets it.
        if (App.getContext() != null) {
            httpClient.addInterceptor(new JWTInterceptor(App.getContext()));
        }
        service = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AssessmentService.class);
    }

    /**
     * The client is built on the first call and returned unchanged on every later call.
     */
    public static AssessmentClient getInstance() {
        if (instance == null) {
            instance = new AssessmentClient();
        }
        return instance;
    }

    public AssessmentService getAssessmentService() {
        return service;
    }
}
