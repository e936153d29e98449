/*
 * Gson request body with the school, academic year, user and user type as JSON numbers, plus a
 * hash string. Each value uses the key matching its field name. The empty constructor leaves the
 * ints at 0 and hashString null, and default Gson drops that null from the output.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllUserClassSectionRequest {

    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("userTypeId")
    @Expose
    private int userTypeId;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    public AllUserClassSectionRequest(int schoolId, int academicYearId, int userId, int userTypeId, String hashString) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.userTypeId = userTypeId;
        this.hashString = hashString;
    }

    public AllUserClassSectionRequest() {
    }
}
