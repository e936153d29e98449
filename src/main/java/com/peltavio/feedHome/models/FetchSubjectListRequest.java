/*
 * Gson request body for the subject list of a school and academic year, with the ids as JSON
 * numbers and a hash string. The empty constructor leaves the ids at 0.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchSubjectListRequest {

    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    public FetchSubjectListRequest(int schoolId, int academicYearId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }

    public FetchSubjectListRequest() {
    }
}
