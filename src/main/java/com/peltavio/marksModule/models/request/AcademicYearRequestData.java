/*
 * Request body holding one school id, which Gson writes as "schoolId". The field has no default,
 * so the constructor sets it.
 */
package com.peltavio.marksModule.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcademicYearRequestData {

    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public AcademicYearRequestData(int schoolId) {
        this.schoolId = schoolId;
    }
}
