/*
 * Gson-mapped list of GroupMember entries with the isOk flag, read through getOk, and a
 * hashString, all exposed read-only.
 */
package com.peltavio.groupMembers.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import java.util.List;

public class GroupMemberResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    /**
     * The JSON key responseObject maps to this differently named field.
     */
    @SerializedName("responseObject")
    @Expose
    private List<GroupMember> groupMemberList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }
}
