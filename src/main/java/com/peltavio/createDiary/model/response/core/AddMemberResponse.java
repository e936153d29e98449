/*
 * Gson model of the answer to adding members: a success flag and the server's message.
 */
package com.peltavio.createDiary.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of Groups/addGroupMembers.
 */
public class AddMemberResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Spelled isOK but reads isOk; it is false when the key is missing.
     */
    public boolean isOK() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
