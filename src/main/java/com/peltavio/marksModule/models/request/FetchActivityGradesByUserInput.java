/*
 * Request body that scopes an activity-grade fetch by user, school, academic year, class section,
 * test head and activity. It is built with the default constructor and filled through setters.
 * Every id is a primitive, so an unset field is sent as 0 rather than omitted, and the setters do
 * no checking.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchActivityGradesByUserInput {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    /**
     * academicYearId is an int, while the ids around it are longs.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("classSectionId")
    @Expose
    private long classSectionId;

    @SerializedName("testHeadId")
    @Expose
    private long testHeadId;

    /**
     * The JSON key "activityId" holds a number here, but FetchActivityContentsInput sends the same
     * key as a string.
     */
    @SerializedName("activityId")
    @Expose
    private long activityId;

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

    public long getClassSectionId() {
        return classSectionId;
    }

    public void setClassSectionId(long classSectionId) {
        this.classSectionId = classSectionId;
    }

    public long getTestHeadId() {
        return testHeadId;
    }

    public void setTestHeadId(long testHeadId) {
        this.testHeadId = testHeadId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
