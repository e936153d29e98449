package com.peltavio.library.retrofit;

import android.content.Context;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.PeltavioRestClient;

/**
 * Client for the school library (shelves, tags, books): these calls go to the school server, through PeltavioRestClient's service.
 */
public class PeltavioLibraryClient {

    private static PeltavioLibraryClient instance;

    public static PeltavioLibraryClient getInstance() {
        if (instance == null) {
            instance = new PeltavioLibraryClient();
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
