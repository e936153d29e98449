/*
 * Gson body with seven fields: the ids of school, academic year, user and user type, plus the
 * diary's name, its description and its members. The constructor fills every field; the setters
 * allow changes before sending.
 */
package com.peltavio.createDiary.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of Groups/createCustomGroups: the new diary and its member ids (comma-separated).
 */
public class CreateCustomGroupRequest {

    /**
     * School id comes first here, while ValidateDiaryNameRequest starts with the user id. All four
     * ids are ints, so swapped arguments still compile; keep the order matched at each call.
     */
    public CreateCustomGroupRequest(int schoolId, int academicYearId, int userId, int userTypeId, String groupName, String description, String memberIds) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        this.userTypeId = userTypeId;
        // CallCreateDiaryApi passes its title argument in here.
        this.groupName = groupName;
        this.description = description;
        this.memberIds = memberIds;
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
    @SerializedName("userTypeId")
    @Expose
    private int userTypeId;
    @SerializedName("groupName")
    @Expose
    private String groupName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("memberIds")
    @Expose
    private String memberIds;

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

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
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

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }
}
