/*
 * Request model for the period-attendance fetch. It holds class-section-subject ids, period ids,
 * the date and school id as strings, and a fetchAttendance flag. The constructor sets every field,
 * and the setters allow later changes.
 */
package com.peltavio.attendanceModule.advanceAttendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdvanceAttendanceFetchRequest {
    /**
     * The subject and period ids are sent as strings, unlike the long ids in the upload model.
     */
    @Expose
    @SerializedName("classSectionSubjectIds")
    private List<String> classSectionSubjectIds;
    @Expose
    @SerializedName("attendanceDate")
    private String attendanceDate;
    @Expose
    @SerializedName("schoolId")
    private String schoolId;
    /**
     * A primitive, so it always reaches Gson as true or false and never as null.
     */
    @Expose
    @SerializedName("fetchAttendance")
    private boolean fetchAttendance;
    @Expose
    @SerializedName("periodIds")
    private List<String> periodIds;

    public List<String> getClassSectionSubjectIds() {
        return classSectionSubjectIds;
    }

    public void setClassSectionSubjectIds(List<String> classSectionSubjectIds) {
        this.classSectionSubjectIds = classSectionSubjectIds;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isFetchAttendance() {
        return fetchAttendance;
    }

    public void setFetchAttendance(boolean fetchAttendance) {
        this.fetchAttendance = fetchAttendance;
    }

    public List<String> getPeriodIds() {
        return periodIds;
    }

    public void setPeriodIds(List<String> periodIds) {
        this.periodIds = periodIds;
    }

    /**
     * Stores the arguments as given without copying the lists, so later changes to the caller's
     * lists show in the request.
     */
    public AdvanceAttendanceFetchRequest(List<String> classSectionSubjectIds, String attendanceDate, String schoolId, boolean fetchAttendance, List<String> periodIds) {
        this.classSectionSubjectIds = classSectionSubjectIds;
        this.attendanceDate = attendanceDate;
        this.schoolId = schoolId;
        this.fetchAttendance = fetchAttendance;
        this.periodIds = periodIds;
    }

}
