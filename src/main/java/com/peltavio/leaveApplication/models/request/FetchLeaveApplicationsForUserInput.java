/*
 * Request body for the fetchLeaveApplicationsForUser call. Gson writes each field under its
 * @SerializedName key when LeaveApplicationService posts it. Any field left unset goes out as 0,
 * since all three are primitives.
 */
package com.peltavio.leaveApplication.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchLeaveApplicationsForUserInput {

    /**
     * academicYearId is an int, while schoolId and userId are longs, so callers that hold these
     * ids in other types must convert them before the setters.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("userId")
    @Expose
    private long userId;

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
