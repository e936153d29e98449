/*
 * Describes an exam-list query: a user, school and academic year, a set of group ids, and a
 * from/to date pair. The ids are primitives, so unset ones are sent as 0. The group list and dates
 * are null until set, and Gson's default null handling drops them.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FetchExamRequest {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    /**
     * Group ids are Strings even though the school and user ids are numbers. setGroupIds stores
     * the list by reference, so changing the list after setGroupIds but before serialization
     * changes what is sent.
     */
    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String toDate;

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

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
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
}
