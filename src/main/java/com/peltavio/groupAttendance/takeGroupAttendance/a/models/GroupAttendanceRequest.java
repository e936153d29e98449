/*
 * Gson-mapped request describing which group attendance to fetch: user, school and academic year
 * ids as strings, a date string, lists of group ids and period ids, and a hashString. It
 * implements Serializable, so it can travel in an Intent or Bundle. Only plain getters and setters
 * exist, with no checks, so null lists or fields go out as given, and Gson omits null fields
 * unless configured with serializeNulls.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class GroupAttendanceRequest implements Serializable {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("schoolId")
    private String schoolId;
    @Expose
    @SerializedName("academicYearId")
    private String academicYearId;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Group ids are strings while period ids are integers, matching the two list types.
     */
    @Expose
    @SerializedName("groups")
    private List<String> groups;
    @Expose
    @SerializedName("periods")
    private List<Integer> periods;
    @Expose
    @SerializedName("hashString")
    private String hashString;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public List<Integer> getPeriods() {
        return periods;
    }

    public void setPeriods(List<Integer> periods) {
        this.periods = periods;
    }

    public String getHashString() {
        return hashString;
    }

    public void setHashString(String hashString) {
        this.hashString = hashString;
    }

}
