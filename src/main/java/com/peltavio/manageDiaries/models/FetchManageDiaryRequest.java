/*
 * Request body naming the school, academic year and user whose diaries are listed, each sent under
 * the key of the same name. The ids are long and the year an int, while UserInfo.UserDetails holds
 * them as Integer. Passing those boxed values here unboxes them, so a null one throws
 * NullPointerException.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of V2Groups/fetchAllGroupsForStudent.
 */
public class FetchManageDiaryRequest {

    public FetchManageDiaryRequest(long schoolId, int academicYearId, long userId) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
    }

    @SerializedName("schoolId")
    @Expose
    private long schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("userId")
    @Expose
    private long userId;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
