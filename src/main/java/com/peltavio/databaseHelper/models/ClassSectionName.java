/*
 * Mutable row of the picker. It names one class section by its class and section ids and names,
 * and holds that section's students as StudentParentName entries. Two group flags mark
 * whole-section selection of the children and of the parents. The only constructor is the default
 * one, so every field starts as 0, null or false until a setter runs.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A class section with its students, for the student/parent picker.
 */
public class ClassSectionName {

    private int class_id;
    private String class_name;
    private int section_id;
    private String section_name;
    /**
     * class_section_id is a value of its own. No setter derives it from class_id and section_id,
     * so a caller sets all three.
     */
    private int class_section_id;
    /**
     * Display label set independently of class_name and section_name. Nothing here builds it from
     * them.
     */
    private String clasSectionName;
    /**
     * Null until setStudentParentNameList runs. The getter returns the same list object, so a
     * caller's edits to it change this row.
     */
    private List<StudentParentName> studentParentNameList;
    /**
     * These group flags are separate from each student's studentSelected and parentSelected.
     * Setting one here leaves the StudentParentName entries untouched, so keeping them in step is
     * up to the caller.
     */
    private boolean childGroupSelected;
    private boolean parentGroupSelected;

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

    public List<StudentParentName> getStudentParentNameList() {
        return studentParentNameList;
    }

    public void setStudentParentNameList(List<StudentParentName> studentParentNameList) {
        this.studentParentNameList = studentParentNameList;
    }

    public boolean isChildGroupSelected() {
        return childGroupSelected;
    }

    public void setChildGroupSelected(boolean childGroupSelected) {
        this.childGroupSelected = childGroupSelected;
    }

    public boolean isParentGroupSelected() {
        return parentGroupSelected;
    }

    public void setParentGroupSelected(boolean parentGroupSelected) {
        this.parentGroupSelected = parentGroupSelected;
    }
}
