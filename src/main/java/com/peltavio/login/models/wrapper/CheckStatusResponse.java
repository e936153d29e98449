/*
 * Gson target for the user status check reply: isOk, message, and the responseObject key read into
 * CheckUserStatusDetails. That object is null when its key is absent, just as isOk reads false
 * when its own key is.
 */
package com.peltavio.login.models.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.login.models.core.CheckUserStatusDetails;

public class CheckStatusResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private CheckUserStatusDetails checkUserStatusDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public CheckUserStatusDetails getCheckUserStatusDetails() {
        return checkUserStatusDetails;
    }
}
