/*
 * A write-only request body: it has setters and no getters, so its values leave only when Gson
 * serializes the fields. Numeric ids left unset go out as 0. Unset strings and the list stay null
 * and are skipped under Gson's default handling of nulls.
 */
package com.peltavio.newexaminationmodule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Asks for the students' results of one exam, within the results filter's groups and dates. */
public class ExaminationResultsRequest {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    /**
     * An empty list is written as [], which differs on the wire from a null list, which is left
     * out.
     */
    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;

    /**
     * Kept as text with no format check, so whatever string is set is sent unchanged.
     */
    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String toDate;

    @SerializedName("examinationId")
    @Expose
    private int examinationId;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setExaminationId(int examinationId) {
        this.examinationId = examinationId;
    }
}
