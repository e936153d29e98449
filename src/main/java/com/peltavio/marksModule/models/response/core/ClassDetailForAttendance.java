/*
 * The top of a class → SectionForAttendance → TestHeadForAttendance tree. It keeps ClassDetail's
 * id and name and reads its children from "sectionForAttendances".
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassDetailForAttendance {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null when the key is absent, so callers that walk the tree must check for null
     * as well as for zero length.
     */
    @SerializedName("sectionForAttendances")
    @Expose
    private SectionForAttendance[] sectionForAttendances;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SectionForAttendance[] getSectionForAttendances() {
        return sectionForAttendances;
    }

    public void setSectionForAttendances(SectionForAttendance[] sectionForAttendances) {
        this.sectionForAttendances = sectionForAttendances;
    }
}
