/*
 * Gson model of one period: id, name and an attendance status string. The only constructor takes
 * the id and name, so attendanceStatus stays null until setAttendanceStatus sets it.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Period {
    @Expose
    @SerializedName("period_id")
    private int period_id;
    @Expose
    @SerializedName("period_name")
    private String period_name;
    /**
     * The JSON key is camelCase, unlike the snake_case keys period_id and period_name.
     */
    @Expose
    @SerializedName("attendanceStatus")
    private String attendanceStatus;

    public int getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public Period(int period_id, String period_name) {
        this.period_id = period_id;
        this.period_name = period_name;
    }

}
