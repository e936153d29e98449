/*
 * Holds one student's row of a marks answer as Gson fills it from JSON: a numeric id plus text for
 * the marks, roll number, name and picture link. Gson matches each field by its @SerializedName
 * key and writes the field directly, so the setters matter only for instances built by hand.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentMarksDetail {

    @SerializedName("studentId")
    @Expose
    private long studentId;

    /**
     * Marks arrive as text and are kept exactly as sent, so a caller must parse the value before
     * doing any arithmetic with it.
     */
    @SerializedName("marksObtained")
    @Expose
    private String marksObtained;

    @SerializedName("studentRollNo")
    @Expose
    private String studentRollNo;

    @SerializedName("studentName")
    @Expose
    private String studentName;

    @SerializedName("profilePicURL")
    @Expose
    private String profilePicURL;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }

    public void setProfilePicURL(String profilePicURL) {
        this.profilePicURL = profilePicURL;
    }
}
