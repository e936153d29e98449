/*
 * Carries a review submission: school, academic year, review type, user, star rating, comment text
 * and device details. Each value is written through its setter and serialized by Gson under its
 * own field name. There are no getters, so values leave the object only through serialization.
 * Unset String fields stay null, and Gson leaves out null fields by default. An unset
 * reviewMasterTypeId or stars still goes out as 0.
 */
package com.peltavio.rateUs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendReviewRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;
    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;
    @SerializedName("reviewMasterTypeId")
    @Expose
    private int reviewMasterTypeId;
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * A float, so fractional ratings such as 3.5 are kept exactly as set.
     */
    @SerializedName("stars")
    @Expose
    private float stars;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setReviewMasterTypeId(int reviewMasterTypeId) {
        this.reviewMasterTypeId = reviewMasterTypeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
