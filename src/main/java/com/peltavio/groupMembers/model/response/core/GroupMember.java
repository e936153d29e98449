/*
 * A groupId and userId pair mapped by Gson, with a no-argument constructor for deserialization and
 * a two-argument one for building pairs in code; groupId is a long while userId is an int.
 */
package com.peltavio.groupMembers.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A diary membership: the diary and the user.
 */
public class GroupMember {

    public GroupMember() {
    }

    public GroupMember(long groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    @SerializedName("groupId")
    @Expose
    private long groupId;
    @SerializedName("userId")
    @Expose
    private int userId;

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
}
