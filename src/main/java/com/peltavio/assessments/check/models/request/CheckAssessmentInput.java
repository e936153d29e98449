/*
 * Mutable request model for AssessmentService.uploadCheckedFile, sent as the multipart "body" part
 * next to the files. AssessmentClient's default Gson converts it. Unset numbers go out as 0, and
 * unset strings are left out of the JSON, because default Gson skips null fields. Fill every field
 * through the setters before the call.
 */
package com.peltavio.assessments.check.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAssessmentInput {

    /**
     * A double, so a fractional score such as 7.5 is sent as-is.
     */
    @SerializedName("score")
    @Expose
    private double score;

    /**
     * The school id is a long here, while ClassSectionRequest and AdvanceAttendanceFetchRequest
     * carry it as a String. The JSON key "schoolId" is the same, so only the value type differs.
     */
    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    /**
     * This is the only id held as int; the other ids here are long.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("feedId")
    @Expose
    private long feedId;

    /**
     * A plain string sent in the JSON body, separate from the file parts.
     */
    @SerializedName("fileName")
    @Expose
    private String fileName;

    @SerializedName("teacherId")
    @Expose
    private long teacherId;

    /**
     * The appVersion, deviceId and appPackage strings ride along with each upload. If any is left
     * null, its key is omitted.
     */
    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("appPackage")
    @Expose
    private String appPackage;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
