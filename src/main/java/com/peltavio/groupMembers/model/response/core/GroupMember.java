package com.peltavio.groupMembers.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMember {

    @SerializedName("groupId")
    @Expose
    private int groupId;

    @SerializedName("userId")
    @Expose
    private int userId;

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
