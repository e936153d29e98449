/*
 * One student's row of the class report over a date range, as Gson reads it: user id, name, class
 * roll number and the present, late and absent day counts. It also has a selected flag that only
 * the screen sets.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NormalAttendanceReport {
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("classRollNo")
    private String classRollNo;
    /**
     * The day counts are kept as strings exactly as the server sends them, and the adapter puts
     * them straight into text views.
     */
    @Expose
    @SerializedName("presentDays")
    private String presentDays;
    @Expose
    @SerializedName("lateDays")
    private String lateDays;
    @Expose
    @SerializedName("absentDays")
    private String absentDays;
    /**
     * transient, so Gson neither reads nor writes it, and every parsed report starts unselected.
     */
    private transient boolean selected;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassRollNo() {
        return classRollNo;
    }

    public void setClassRollNo(String classRollNo) {
        this.classRollNo = classRollNo;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(String presentDays) {
        this.presentDays = presentDays;
    }

    public String getLateDays() {
        return lateDays;
    }

    public void setLateDays(String lateDays) {
        this.lateDays = lateDays;
    }

    public String getAbsentDays() {
        return absentDays;
    }

    public void setAbsentDays(String absentDays) {
        this.absentDays = absentDays;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
