/*
 * Mutable diary record. Its three constructors fill different subsets of fields: the empty one
 * sets nothing, the two-argument one sets only id and name, and the four-argument one adds user
 * and school. Fields no constructor sets keep their Java defaults: 0 for ints, null for strings,
 * false for isSelected.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A diary (group) of the local database.
 */
public class Group {

    private int userId;
    private int schoolId;
    private long groupId;
    private String groupName;
    private String description;
    /**
     * Starts false. No constructor sets it, and it is read and written through getIsSelected and
     * setIsSelected.
     */
    private boolean isSelected;
    /** Set for a class diary: its class section (sign-in's diary list). */
    private int classSectionId;
    /**
     * No setter or constructor here assigns classSectionId or classSectionName. On objects built
     * through these constructors they read 0 and null.
     */
    private String classSectionName;

    public Group() {
    }

    /**
     * The int groupId widens to the long field without loss. For example, 12 becomes 12L.
     */
    public Group(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Group(int userId, int schoolId, long groupId, String groupName) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getClassSectionId() {
        return classSectionId;
    }

    public String getClassSectionName() {
        return classSectionName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
