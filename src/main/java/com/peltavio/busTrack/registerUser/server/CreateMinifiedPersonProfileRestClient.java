package com.peltavio.busTrack.registerUser.server;

import android.content.Context;

import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.retrofit.ApiService;

/**
 * Client for registering a person with the bus-tracking service; the calls go to that service
 * through GetGroupListRestClient's service.
 */
public class CreateMinifiedPersonProfileRestClient {

    private static CreateMinifiedPersonProfileRestClient instance;

    public static CreateMinifiedPersonProfileRestClient getInstance() {
        if (instance == null) {
            instance = new CreateMinifiedPersonProfileRestClient();
        }
        return instance;
    }

    public static void initialize(Context context) {
        instance = null;
    }

    public ApiService getApiService() {
        return GetGroupListRestClient.getInstance().getApiService();
    }
}
