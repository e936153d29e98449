/*
 * Gson-read reply with an isOk flag and a message. It has no setters, so absent keys leave false
 * and null.
 */
package com.peltavio.feedPost.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedDefaultResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }
}
