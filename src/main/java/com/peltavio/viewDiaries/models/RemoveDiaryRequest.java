/*
 * Gson request body naming the school, the acting user and the ids of the diaries to remove, each
 * under a fixed key set by @SerializedName.
 */
package com.peltavio.viewDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Body of Groups/removeGroups.
 */
public class RemoveDiaryRequest {

    public RemoveDiaryRequest(int schoolId, int userId, ArrayList<Long> groupIds) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.groupIds = groupIds;
    }

    @SerializedName("schoolId")
    @Expose
    private int schoolId;
    @SerializedName("userId")
    @Expose
    private int userId;
    /**
     * The list is held by reference, so edits the caller makes before serialization are sent too.
     * An empty list serializes as an empty JSON array.
     */
    @SerializedName("groupIds")
    @Expose
    private ArrayList<Long> groupIds;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ArrayList<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(ArrayList<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
