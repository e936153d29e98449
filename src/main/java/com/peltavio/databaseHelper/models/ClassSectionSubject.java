/*
 * Gson model linking one subject to one class section. It carries the link's own id, the ids of
 * the class, the class section and the subject, and three display names. Each SerializedName
 * equals its field name, so the JSON keys are these camelCase names.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSectionSubject {
    /**
     * Id of the class-section-subject link itself, distinct from the three ids that follow.
     */
    @Expose
    @SerializedName("classSectionSubjectId")
    private int classSectionSubjectId;
    @Expose
    @SerializedName("classId")
    private int classId;
    @Expose
    @SerializedName("classSectionId")
    private int classSectionId;
    @Expose
    @SerializedName("subjectId")
    private int subjectId;
    /**
     * The three names are plain strings, not looked up from the ids. Nothing here keeps className,
     * sectionName or subjectName consistent with classId, classSectionId or subjectId.
     */
    @Expose
    @SerializedName("className")
    private String className;
    @Expose
    @SerializedName("sectionName")
    private String sectionName;
    @Expose
    @SerializedName("subjectName")
    private String subjectName;

    public int getClassSectionSubjectId() {
        return classSectionSubjectId;
    }

    public void setClassSectionSubjectId(int classSectionSubjectId) {
        this.classSectionSubjectId = classSectionSubjectId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public void setClassSectionId(int classSectionId) {
        this.classSectionId = classSectionId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
