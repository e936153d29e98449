/*
 * Holds the server's reply to the activity-contents request, which Gson fills by matching JSON
 * keys to the serialized names on these fields; isOk, status and message carry the outcome and
 * activityContents carries the payload.
 */
package com.peltavio.marksModule.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.marksModule.models.response.core.ActivityContent;

import java.util.List;

public class FetchActivityContentsOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The server's "responseObject" array is stored here; if the reply has no such key, the list
     * stays null rather than empty.
     */
    @SerializedName("responseObject")
    @Expose
    private List<ActivityContent> activityContents;


    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ActivityContent> getActivityContents() {
        return activityContents;
    }

    public void setActivityContents(List<ActivityContent> activityContents) {
        this.activityContents = activityContents;
    }

}
