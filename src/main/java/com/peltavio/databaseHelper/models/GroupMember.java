/*
 * Mutable record of one diary member. It has an empty constructor and one that takes the user id
 * as text. The selected flag drives row shading in ViewMemberAdapter.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member of a diary, as the members screen lists it (joined with the user list).
 */
public class GroupMember {

    private long groupId;
    private int user_id;
    private String name;
    private String designation;
    private String profilePhoto;
    private int userTypeId;
    /**
     * Starts false. ViewMemberAdapter reads it on each bind to pick the row background.
     */
    private boolean selected;

    public GroupMember() {
    }

    /**
     * userId goes through Integer.parseInt, so "42" becomes 42. A null, empty or non-numeric
     * string throws NumberFormatException. groupId, userTypeId and selected keep 0, 0 and false.
     */
    public GroupMember(String userId, String name, String designation, String profilePhoto) {
        this.user_id = Integer.parseInt(userId);
        this.name = name;
        this.designation = designation;
        this.profilePhoto = profilePhoto;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
