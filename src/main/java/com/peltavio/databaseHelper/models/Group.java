package com.peltavio.databaseHelper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A diary (group) the user belongs to, as kept in the groups table. */
public class Group {

    @SerializedName("groupId")
    @Expose
    private long groupId;

    @SerializedName("userId")
    @Expose
    private int userId;

    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    @SerializedName("groupName")
    @Expose
    private String groupName;

    @SerializedName("description")
    @Expose
    private String description;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    /** Screen state of the diary pickers; not stored. */
    private transient boolean isSelected;

    public Group() {
    }

    public Group(int userId, int schoolId, long groupId, String groupName) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
