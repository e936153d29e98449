/*
 * Picker row pairing a student with their parent. Each side has its own id, name and selection
 * flag, so a child and a parent can be picked independently. Only the default constructor exists,
 * so ids start at 0 and the flags at false.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student and their parent, for the student/parent picker.
 */
public class StudentParentName {

    private int student_id;
    private int parent_id;
    private String child_name;
    private String parent_name;
    /**
     * Kept as a String, so the value is stored exactly as given and never parsed as a number.
     */
    private String class_roll_number;
    private String profilePicture;
    /**
     * studentSelected and parentSelected are separate flags. Setting one leaves the other and the
     * section's group flags unchanged.
     */
    private boolean studentSelected;
    private boolean parentSelected;

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getClass_roll_number() {
        return class_roll_number;
    }

    public void setClass_roll_number(String class_roll_number) {
        this.class_roll_number = class_roll_number;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isStudentSelected() {
        return studentSelected;
    }

    public void setStudentSelected(boolean studentSelected) {
        this.studentSelected = studentSelected;
    }

    public boolean isParentSelected() {
        return parentSelected;
    }

    public void setParentSelected(boolean parentSelected) {
        this.parentSelected = parentSelected;
    }
}
