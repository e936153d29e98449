/*
 * One name/value entry from the class-section list reply. Both values are strings, read-only, and
 * null if their key is absent.
 */
package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSectionInnerResponse {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("value")
    @Expose
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
