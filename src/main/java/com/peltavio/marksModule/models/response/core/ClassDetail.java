/*
 * The top of a class → Section → TestHead tree read from JSON. Each level holds an array of the
 * next.
 */
package com.peltavio.marksModule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassDetail {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The array is null, not empty, when "sections" is absent, so iterating it without a check
     * throws NullPointerException.
     */
    @SerializedName("sections")
    @Expose
    private Section[] sections;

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

    public Section[] getSections() {
        return sections;
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
    }
}
