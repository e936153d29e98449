/*
 * Holds the sent-items query as three numeric ids, written by Gson under the keys in
 * @SerializedName.
 */
package com.peltavio.messages.models.sentItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of V2Messages/fetchSentItems.
 */
public class SentItemRequest {

    /**
     * Argument order is user, academic year, school, not the user, school, academic year order of
     * ComposeMessageRequest. All three are ints, so a swapped call still compiles and sends the
     * wrong ids.
     */
    public SentItemRequest(int userId, int academicYearId, int schoolId) {
        this.userId = userId;
        this.academicYearId = academicYearId;
        this.schoolId = schoolId;
    }

    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
