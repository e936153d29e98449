/*
 * Mutable picker entry for one teacher: id, name, picture and a selection flag that starts false.
 * Only the default constructor exists.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher, for the teacher picker.
 */
public class TeacherName {

    private int teacherId;
    private String teacherName;
    private String profilePicture;
    /**
     * Per-teacher flag. Setting it changes no other TeacherName or the owning Subject's
     * subjectSelected.
     */
    private boolean teacherSelected;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isTeacherSelected() {
        return teacherSelected;
    }

    public void setTeacherSelected(boolean teacherSelected) {
        this.teacherSelected = teacherSelected;
    }
}
