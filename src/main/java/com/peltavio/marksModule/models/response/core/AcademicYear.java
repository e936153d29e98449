/*
 * Holds one academic year's id and name. The id is a String here, but the request models hold
 * academicYearId as an int. Building a request from it needs a conversion such as
 * Integer.parseInt, which throws on non-numeric text.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYear {

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    @SerializedName("academicYearName")
    @Expose
    private String academicYearName;

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getAcademicYearName() {
        return academicYearName;
    }

    public void setAcademicYearName(String academicYearName) {
        this.academicYearName = academicYearName;
    }
}
