/*
 * Gson model of a device-registration reply; only the isOk flag has a getter, and message is
 * parsed but never read through this class.
 */
package com.peltavio.feedHome;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterUserDeviceResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    public boolean isOk() {
        return isOk;
    }
}
