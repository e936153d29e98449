/*
 * Reply for the class-section list. Its responseObject array becomes a list of name/value entries.
 */
package com.peltavio.attendanceModule.advanceAttendance.ClassSection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ClassSectionViewResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    /**
     * Only the SerializedName links the Java field name to the "responseObject" key, so renaming
     * the key breaks parsing silently.
     */
    @SerializedName("responseObject")
    @Expose
    private List<ClassSectionInnerResponse> classSectionInnerResponseArrayList;

    public boolean isOk() {
        return isOk;
    }

    public List<ClassSectionInnerResponse> getClassSectionInnerResponseArrayList() {
        return classSectionInnerResponseArrayList;
    }
}
