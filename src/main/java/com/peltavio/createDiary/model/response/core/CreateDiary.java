/*
 * Gson model of the new diary: its id, read as a long, and its name. CallCreateDiaryApi hands it
 * to the view on success.
 */
package com.peltavio.createDiary.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The diary the server created.
 */
public class CreateDiary {

    @SerializedName("groupId")
    @Expose
    private long groupId;
    @SerializedName("groupName")
    @Expose
    private String groupName;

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
}
