/*
 * Gson request body for editing a diary: the school, academic year, user and group ids, plus a
 * nested object holding the name and description. Each field is marked @Expose and carries an
 * @SerializedName key, so the JSON keys stay fixed even if the Java fields are renamed. The
 * constructor sets every field, and the setters let a caller change them before sending.
 */
package com.peltavio.viewDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of Groups/editGroup: the diary's new name and description.
 */
public class EditGroupRequest {

    public EditGroupRequest(int schoolId, int academicYearId, int userId, long groupId, GroupDetails groupDetails) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.groupId = groupId;
        this.groupDetails = groupDetails;
    }

    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;
    @SerializedName("userId")
    @Expose
    private int userId;
    /**
     * The group id is a long, unlike the int school, year and user ids, so a group id wider than
     * an int is sent in full.
     */
    @SerializedName("groupId")
    @Expose
    private long groupId;
    @SerializedName("groupDetails")
    @Expose
    private GroupDetails groupDetails;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public GroupDetails getGroupDetails() {
        return groupDetails;
    }

    public void setGroupDetails(GroupDetails groupDetails) {
        this.groupDetails = groupDetails;
    }

    /**
     * Serialized as the nested groupDetails object with name and description keys. It has no
     * accessors, so its values are fixed at construction.
     */
    public static class GroupDetails {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;

        public GroupDetails(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }
}
