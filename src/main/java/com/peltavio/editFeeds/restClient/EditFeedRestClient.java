package com.peltavio.editFeeds.restClient;

import com.peltavio.App;
import com.peltavio.retrofit.JWTInterceptor;
import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Client of the school server for editing posts, in PeltavioRestClient's way (JWT, Gson). */
public class EditFeedRestClient {

    private static EditFeedRestClient instance;
    private final EditFeedService service;

    private EditFeedRestClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        if (App.getContext() != null) {
            httpClient.addInterceptor(new JWTInterceptor(App.getContext()));
        }
        service = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EditFeedService.class);
    }

    public static EditFeedRestClient getInstance() {
        if (instance == null) {
            instance = new EditFeedRestClient();
        }
        return instance;
    }

    public EditFeedService getApiService() {
        return service;
    }
}
