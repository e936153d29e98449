package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's attendance, read from the server and also sent back in
 * UploadStudentAttendanceInput. It carries the student's id, name, roll number and picture URL
 * with two day counts. On upload, Gson writes every field that is not null.
 */
public class StudentAttendanceDetail {

    /**
     * studentId is a primitive long, so a missing key gives 0.
     */
    @SerializedName("studentId")
    @Expose
    private long studentId;

    /**
     * presentDays and workingDays are strings with no numeric check. Nothing enforces presentDays
     * <= workingDays, so comparing them needs parsing first, for example Integer.parseInt("18") <=
     * Integer.parseInt("20").
     */
    @SerializedName("presentDays")
    @Expose
    private String presentDays;

    @SerializedName("workingDays")
    @Expose
    private String workingDays;

    @SerializedName("studentRollNo")
    @Expose
    private String studentRollNo;

    @SerializedName("studentName")
    @Expose
    private String studentName;

    /**
     * The picture URL is null when the key is absent.
     */
    @SerializedName("profilePicURL")
    @Expose
    private String profilePicURL;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(String presentDays) {
        this.presentDays = presentDays;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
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
