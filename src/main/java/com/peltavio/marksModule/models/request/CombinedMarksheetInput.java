/*
 * Request body with school, academic year and user ids. It has no accessors, so the constructor is
 * the only way code sets the fields, and Gson reads them by reflection when serializing.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CombinedMarksheetInput {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("userId")
    @Expose
    private long userId;

    public CombinedMarksheetInput(long schoolId, int academicYearId, long userId) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
    }
}
