/*
 * Holds the inbox query: user, school and academic year, each sent as a JSON string rather than a
 * number, unlike ComposeMessageRequest, which sends the same keys as ints.
 */
package com.peltavio.messages.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of V2Messages/fetchInbox.
 */
public class FetchInboxRequest {

    public FetchInboxRequest(String userId, String schoolId, String academicYearId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
    }

    /**
     * Under Gson's default settings a field left null is omitted from the JSON rather than sent as
     * null.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("schoolId")
    @Expose
    private String schoolId;
    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }
}
