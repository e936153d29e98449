/*
 * Request body carrying only the school id. The no-arg constructor leaves it null, which default
 * Gson omits from the JSON.
 */
package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSectionRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    public ClassSectionRequest(String schoolId) {
        this.schoolId = schoolId;
    }

    public ClassSectionRequest() {
    }
}
