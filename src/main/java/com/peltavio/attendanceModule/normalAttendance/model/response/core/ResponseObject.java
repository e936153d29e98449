/*
 * Holds one student row of the absent-student list, filled by Gson from the keys studentId,
 * studentName and rollNo. The roll number stays a string, so values that are not plain numbers
 * keep their form.
 */
package com.peltavio.attendanceModule.normalAttendance.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Serializable, so a row can be put into an Intent or Bundle extra as it is.
 */
public class ResponseObject implements Serializable {
    @Expose
    @SerializedName("studentId")
    private int studentId;
    @Expose
    @SerializedName("studentName")
    private String studentName;
    @Expose
    @SerializedName("rollNo")
    private String rollNo;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

}
