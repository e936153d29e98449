/*
 * Gson request body naming the school, the academic year, the acting user, the group, and the ids
 * of the members to remove. The constructor fills every field at once, and the setters allow later
 * changes.
 */
package com.peltavio.diaryMembers.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of Groups/removeGroupMembers.
 */
public class DeleteMembersRequest {

    public DeleteMembersRequest(int schoolId, int academicYearId, int userId, int groupId, List<Integer> memberIds) {
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.userId = userId;
        // The group id is an int here, while Group and GroupMember hold group ids as long, so a
        // caller narrows it.
        this.groupId = groupId;
        // The list is stored as passed, with no copy. Changes to it before serialization appear in
        // the body.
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
    @SerializedName("groupId")
    @Expose
    private int groupId;
    @SerializedName("memberIds")
    @Expose
    private List<Integer> memberIds;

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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<Integer> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Integer> memberIds) {
        this.memberIds = memberIds;
    }
}
