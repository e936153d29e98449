/*
 * Holds one student of a class section's day attendance as Gson builds it from the list answer:
 * id, roll number, student and parent names, photo, entry time, absence reason and attendance
 * status. Every value except the numeric userId is a string copied from the JSON without checks.
 * The setters let a screen change a row in place.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentModel {
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("rollNo")
    private String rollNo;
    @Expose
    @SerializedName("studentName")
    private String studentName;
    @Expose
    @SerializedName("parentName")
    private String parentName;
    @Expose
    @SerializedName("absentReason")
    private String absentReason;
    @Expose
    @SerializedName("entryTime")
    private String entryTime;
    @Expose
    @SerializedName("profilePhoto")
    private String profilePhoto;
    /**
     * Starts as an empty string, and Gson keeps that value when the answer has no attendanceStatus
     * key. Readers then see an empty string rather than null; the other string fields stay null in
     * that case.
     */
    @Expose
    @SerializedName("attendanceStatus")
    private String attendanceStatus = "";

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getAbsentReason() {
        return absentReason;
    }

    public void setAbsentReason(String absentReason) {
        this.absentReason = absentReason;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

}
