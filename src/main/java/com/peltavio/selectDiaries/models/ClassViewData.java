/*
 * Groups one class-section with its diary rows: ids and names for the class, the section and the
 * combined class-section, a group-selected flag and a list of DiaryViewData. Every field has a
 * getter and a setter, so a picker can fill and toggle it in place. Gson maps each field to the
 * key in its annotation.
 */
package com.peltavio.selectDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A class-section and its diaries, a group of the class view of the diary picker. */
public class ClassViewData {

    @SerializedName("class_id")
    @Expose
    private int class_id;

    @SerializedName("class_name")
    @Expose
    private String class_name;

    @SerializedName("section_id")
    @Expose
    private int section_id;

    @SerializedName("section_name")
    @Expose
    private String section_name;

    /**
     * Stored separately from class_id and section_id; nothing here derives one from the others.
     */
    @SerializedName("class_section_id")
    @Expose
    private int class_section_id;

    /**
     * The JSON key is spelled clasSectionName, with a single s. Changing the annotation to the
     * expected spelling would stop Gson from matching the server's key.
     */
    @SerializedName("clasSectionName")
    @Expose
    private String clasSectionName;

    /**
     * Not recomputed from the rows' diarySelected flags. A caller that toggles the group must
     * update each DiaryViewData itself to keep them in step.
     */
    @SerializedName("diaryGroupSelected")
    @Expose
    private boolean diaryGroupSelected;

    /**
     * Null until it is set or deserialized, so callers must check before iterating.
     */
    @SerializedName("diaryViewData")
    @Expose
    private List<DiaryViewData> diaryViewData;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public int getClass_section_id() {
        return class_section_id;
    }

    public void setClass_section_id(int class_section_id) {
        this.class_section_id = class_section_id;
    }

    public String getClasSectionName() {
        return clasSectionName;
    }

    public void setClasSectionName(String clasSectionName) {
        this.clasSectionName = clasSectionName;
    }

    public boolean isDiaryGroupSelected() {
        return diaryGroupSelected;
    }

    public void setDiaryGroupSelected(boolean diaryGroupSelected) {
        this.diaryGroupSelected = diaryGroupSelected;
    }

    public List<DiaryViewData> getDiaryViewData() {
        return diaryViewData;
    }

    public void setDiaryViewData(List<DiaryViewData> diaryViewData) {
        this.diaryViewData = diaryViewData;
    }
}
