package com.peltavio.createDiary.validateDiaryName.server.server;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.PeltavioRestClient;

/**
 * Client for checking that a diary name is free: these calls go to the school server, through PeltavioRestClient's service.
 */
public class ValidateDiaryNameRestClient {

    private static ValidateDiaryNameRestClient instance;

    public static ValidateDiaryNameRestClient getInstance() {
        if (instance == null) {
            instance = new ValidateDiaryNameRestClient();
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
