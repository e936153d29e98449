/*
 * Gson model of one attendance entry for a class section on a date. The only constructor sets all
 * five fields, so there is no no-argument constructor.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NormalAttendance {
    /**
     * A String supplied by the caller. Nothing here builds it from the other fields.
     */
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("classSectionId")
    private int classSectionId;
    @Expose
    @SerializedName("attendanceDate")
    private String attendanceDate;
    /**
     * A single String, not a list. How the students are encoded inside it is not handled by this
     * class.
     */
    @Expose
    @SerializedName("studentList")
    private String studentList;
    /**
     * A plain int. No range is checked here.
     */
    @Expose
    @SerializedName("status")
    private int status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public void setClassSectionId(int classSectionId) {
        this.classSectionId = classSectionId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getStudentList() {
        return studentList;
    }

    public void setStudentList(String studentList) {
        this.studentList = studentList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NormalAttendance(String key, int classSectionId, String attendanceDate, String studentList, int status) {
        this.key = key;
        this.classSectionId = classSectionId;
        this.attendanceDate = attendanceDate;
        this.studentList = studentList;
        this.status = status;
    }

}
