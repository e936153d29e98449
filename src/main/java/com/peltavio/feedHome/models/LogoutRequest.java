/*
 * Gson request body for logout, with device, user and user-type ids as strings. The empty
 * constructor leaves them null, and default Gson then omits them.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoutRequest {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userTypeId")
    @Expose
    private String userTypeId;

    public LogoutRequest(String deviceId, String userId, String userTypeId) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.userTypeId = userTypeId;
    }

    public LogoutRequest() {
    }
}
