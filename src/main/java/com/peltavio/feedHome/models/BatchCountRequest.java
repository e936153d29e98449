/*
 * Gson request body for the batch counts, carrying user, school and academic year ids as strings,
 * so the JSON has them quoted rather than as numbers.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchCountRequest {

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    public BatchCountRequest(String userId, String schoolId, String academicYearId) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
    }

    public BatchCountRequest() {
    }
}
