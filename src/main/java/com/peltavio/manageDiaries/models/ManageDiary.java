/*
 * One diary row, parsed from the listing and sent back in UploadManageDiariesRequest. groupId and
 * name identify it, isMember is the current tick, and changed marks a tap that has not been
 * undone. ManageDiariesAdapter toggles isMember and changed together on every tap.
 */
package com.peltavio.manageDiaries.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A diary of the school and whether the user is in it; changed once the user flips it.
 */
public class ManageDiary {

    @SerializedName("groupId")
    @Expose
    private long groupId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("isMember")
    @Expose
    private boolean isMember;
    /**
     * Read and written under the JSON key isChanged, not the field name.
     */
    @SerializedName("isChanged")
    @Expose
    private boolean changed;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
