/*
 * The top of a class → SectionForActivity → TestHeadForActivity tree. It has the same id and name
 * as ClassDetail but a different child key, "sectionForActivities".
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassDetailForActivity {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null when the key is absent. An empty JSON array gives a zero-length array
     * instead.
     */
    @SerializedName("sectionForActivities")
    @Expose
    private SectionForActivity[] sectionForActivities;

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

    public SectionForActivity[] getSectionForActivities() {
        return sectionForActivities;
    }

    public void setSectionForActivities(SectionForActivity[] sectionForActivities) {
        this.sectionForActivities = sectionForActivities;
    }
}
