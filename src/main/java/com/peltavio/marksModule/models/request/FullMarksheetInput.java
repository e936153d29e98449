/*
 * Request body naming the school, academic year, sheet, user and combined test head for a full
 * marksheet fetch. All five ids are primitives, so any setter not called sends 0. sheetId and
 * academicYearId are ints, and the other three ids are longs.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FullMarksheetInput {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    /**
     * sheetId is an int, so ids beyond the int range cannot be represented.
     */
    @SerializedName("sheetId")
    @Expose
    private int sheetId;

    @SerializedName("userId")
    @Expose
    private long userId;

    /**
     * The combined test head id is sent alongside sheetId in the same request.
     */
    @SerializedName("combinedTestHeadId")
    @Expose
    private long combinedTestHeadId;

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

    public int getSheetId() {
        return sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCombinedTestHeadId() {
        return combinedTestHeadId;
    }

    public void setCombinedTestHeadId(long combinedTestHeadId) {
        this.combinedTestHeadId = combinedTestHeadId;
    }
}
