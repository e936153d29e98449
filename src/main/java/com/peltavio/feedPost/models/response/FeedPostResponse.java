/*
 * Gson-read reply to a post request: a success flag, a message and a numeric status code. It has
 * getters only, so a missing statusCode stays 0 and a missing isOk stays false.
 */
package com.peltavio.feedPost.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedPostResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("statusCode")
    @Expose
    private int statusCode;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
