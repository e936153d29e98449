/*
 * Gson wrapper for the group-list answer. The array under responseObject is mapped to groupList,
 * which may be null if the key is absent.
 */
package com.peltavio.busTrack.groupLists.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.busTrack.groupLists.model.response.core.GroupListModel;

import java.util.List;

public class GroupListResponse {

    /**
     * This is a boxed Boolean, so it is null when the key is absent, and unboxing it would throw.
     */
    @SerializedName("isOk")
    @Expose
    private Boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private List<GroupListModel> groupList;

    public Boolean getIsOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<GroupListModel> getGroupList() {
        return groupList;
    }
}
