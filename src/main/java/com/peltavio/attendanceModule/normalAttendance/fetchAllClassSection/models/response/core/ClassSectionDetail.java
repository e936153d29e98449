/*
 * Models one class section entry of a class-section reply. It holds class, section and
 * class-section ids and names, filled by Gson and read through getters only.
 */
package com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSectionDetail {

    @SerializedName("classId")
    @Expose
    private int classId;

    @SerializedName("className")
    @Expose
    private String className;

    @SerializedName("sectionId")
    @Expose
    private int sectionId;

    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    /**
     * When a key is absent, the int fields stay 0 and the names stay null.
     */
    @SerializedName("classSectionId")
    @Expose
    private int classSectionId;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getClassSectionId() {
        return classSectionId;
    }
}
