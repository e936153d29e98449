/*
 * Request body with the same three keys as the other test-head fetch inputs: userId, schoolId and
 * academicYearId. It is filled through setters with no validation, and a primitive left unset is
 * sent as 0.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchCSTestHeadsForAttendanceInput {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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
}
