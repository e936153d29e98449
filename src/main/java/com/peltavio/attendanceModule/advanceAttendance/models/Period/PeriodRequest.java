/*
 * Models the request body for a period lookup: a school id, an academic year id and a hash string.
 * Gson's @Expose and @SerializedName map each field to the JSON key of the same name.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PeriodRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    public PeriodRequest(String schoolId, String academicYearId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }

    /**
     * Gson uses this no-argument constructor when it builds an instance from JSON.
     */
    public PeriodRequest() {
    }
}
