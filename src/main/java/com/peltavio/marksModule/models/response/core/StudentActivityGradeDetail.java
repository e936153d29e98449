/*
 * One student's activity grade. It is used both when grades are read, for StudentGradeViewAdapter,
 * and when they are sent in UploadStudentActivityGradeInput. On upload, any field that is set is
 * serialized, including name, roll number and picture URL.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentActivityGradeDetail {

    /**
     * studentId is a primitive, so it is 0 when the key is missing.
     */
    @SerializedName("studentId")
    @Expose
    private long studentId;

    /**
     * score is free text, not a number. StudentGradeViewAdapter shows it by concatenating it with
     * a suffix, so no numeric format or range is enforced.
     */
    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("studentName")
    @Expose
    private String studentName;

    /**
     * The roll number is a string and is shown as received.
     */
    @SerializedName("studentRollNo")
    @Expose
    private String studentRollNo;

    @SerializedName("profilePicURL")
    @Expose
    private String profilePicURL;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }

    public void setProfilePicURL(String profilePicURL) {
        this.profilePicURL = profilePicURL;
    }
}
