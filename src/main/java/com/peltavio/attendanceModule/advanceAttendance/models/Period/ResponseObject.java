/*
 * Models one period in a period reply: a numeric id, a name and an attendance status string. Gson
 * fills the fields, and callers read them through getters.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObject {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("attendanceStatus")
    @Expose
    private String attendanceStatus;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }
}
