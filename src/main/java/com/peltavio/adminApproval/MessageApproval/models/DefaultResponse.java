package com.peltavio.adminApproval.MessageApproval.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A plain reply: isOk and a message (fetchMeetingLink gives the link as the message). */
public class DefaultResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
