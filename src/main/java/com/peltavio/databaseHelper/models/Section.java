/*
 * Gson model of a section within a class. It holds its own id, the class-section link id, the
 * owning class id and its name. The two section ids are long while class_id is int.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section {
    @Expose
    @SerializedName("section_id")
    private long section_id;
    /**
     * Identifies the class-section pairing, separate from section_id. Its JSON key is camelCase,
     * unlike the other three keys.
     */
    @Expose
    @SerializedName("classSectionId")
    private long classSectionId;
    @Expose
    @SerializedName("class_id")
    private int class_id;
    @Expose
    @SerializedName("section_name")
    private String section_name;

    public long getSection_id() {
        return section_id;
    }

    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public long getClassSectionId() {
        return classSectionId;
    }

    public void setClassSectionId(long classSectionId) {
        this.classSectionId = classSectionId;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

}
