package com.peltavio.createDiary.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.PeltavioRestClient;

/**
 * Client for creating diaries and adding their members: these calls go to the school server, through PeltavioRestClient's service.
 */
public class CreateDiaryRestClient {

    private static CreateDiaryRestClient instance;

    public static CreateDiaryRestClient getInstance() {
        if (instance == null) {
            instance = new CreateDiaryRestClient();
        }
        return instance;
    }

    public static void initialize(Context context) {
        instance = null;
    }

    public ApiService getApiService() {
        return PeltavioRestClient.getInstance().getApiService();
    }
}
