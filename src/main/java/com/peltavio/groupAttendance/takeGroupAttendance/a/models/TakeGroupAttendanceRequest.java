/*
 * Gson-mapped upload body: the user id, the date and the full list of ResponseObject rows under
 * attendance, so each row goes out with its student, group, period and current status.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TakeGroupAttendanceRequest {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("attendance")
    private List<GroupAttendanceResponse.ResponseObject> attendance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<GroupAttendanceResponse.ResponseObject> getAttendance() {
        return attendance;
    }

    /**
     * TakeGroupAttendance passes its own list, so edits made after this call still reach the body
     * until it is serialized.
     */
    public void setAttendance(List<GroupAttendanceResponse.ResponseObject> attendance) {
        this.attendance = attendance;
    }

}
