/*
 * Reply of fetchLeaveApplicationsForUser. Only Gson fills it, from the keys isOk, message and
 * responseObject, since it has no setters or constructor arguments.
 */
package com.peltavio.leaveApplication.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.leaveApplication.models.response.core.LeaveApplicationForUser;

import java.util.List;

public class FetchLeaveApplicationsForUserOutput {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private List<LeaveApplicationForUser> responseObject;

    /**
     * Gson leaves a key that the JSON lacks at its default, so a reply without isOk reads as false
     * and one without responseObject gives null from getResponseObject.
     */
    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<LeaveApplicationForUser> getResponseObject() {
        return responseObject;
    }
}
