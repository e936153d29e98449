/*
 * Gson-mapped body of a create-leave request: academic year, school and user ids as numbers, with
 * from date, to date and reason as strings. Plain getters and setters with no checks, so values
 * are sent as set.
 */
package com.peltavio.leaveApplication.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateLeaveApplicationInput {

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    /**
     * For a user of type 6, LeaveUploadActivity stores the child id here rather than the user's
     * own id.
     */
    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String toDate;

    @SerializedName("reason")
    @Expose
    private String reason;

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

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
