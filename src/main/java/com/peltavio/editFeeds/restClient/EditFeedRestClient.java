/*
 * Builds one Retrofit client for the feed edit call the first time getInstance runs, then hands
 * out its service. The OkHttp client allows 60 seconds each to connect and to read, and Gson
 * converts both request and reply bodies.
 */
package com.peltavio.editFeeds.restClient;

import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for editing a posted feed, on the school server.
 */
public class EditFeedRestClient {

    private static EditFeedRestClient editFeedRestClient;
    private final EditFeedApiService apiService;

    private EditFeedRestClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceURLS.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(EditFeedApiService.class);
    }

    public static EditFeedRestClient getInstance() {
        // Created on first use and reused afterwards, so every caller shares the same service and
        // timeouts.
        if (editFeedRestClient == null) {
            editFeedRestClient = new EditFeedRestClient();
        }
        return editFeedRestClient;
    }

    public EditFeedApiService getApiService() {
        return apiService;
    }
}
