/*
 * One section in the attendance tree, holding TestHeadForAttendance entries read from
 * "testHeadForAttendances". A missing id reads as 0.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionForAttendance {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null when the key is absent, so callers must check it before reading length or
     * elements.
     */
    @SerializedName("testHeadForAttendances")
    @Expose
    private TestHeadForAttendance[] testHeadForAttendances;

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

    public TestHeadForAttendance[] getTestHeadForAttendances() {
        return testHeadForAttendances;
    }

    public void setTestHeadForAttendances(TestHeadForAttendance[] testHeadForAttendances) {
        this.testHeadForAttendances = testHeadForAttendances;
    }
}
