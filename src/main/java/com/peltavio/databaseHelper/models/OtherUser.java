/*
 * Mutable picker row for one user: id, name, designation and picture. The otherUserSelected flag
 * starts false and changes only through its setter. Only the default constructor exists, so every
 * field starts unset.
 */
package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the "other" type, for the other-users picker.
 */
public class OtherUser {

    private int userId;
    private String name;
    private String designation;
    private String profilePicture;
    /**
     * Independent per user. Selecting one OtherUser changes no other instance.
     */
    private boolean otherUserSelected;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isOtherUserSelected() {
        return otherUserSelected;
    }

    public void setOtherUserSelected(boolean otherUserSelected) {
        this.otherUserSelected = otherUserSelected;
    }
}
