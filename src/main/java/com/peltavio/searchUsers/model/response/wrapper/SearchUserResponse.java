/*
 * Wraps a search result: the isOk flag, a hashString, and the user list read from the JSON key
 * responseObject. When those keys are missing, getOk returns false and the list getter returns
 * null.
 */
package com.peltavio.searchUsers.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import java.util.List;

public class SearchUserResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private List<SearchUser> searchUserList;

    public boolean getOk() {
        return isOk;
    }

    public String getHashString() {
        return hashString;
    }

    public List<SearchUser> getSearchUserList() {
        return searchUserList;
    }
}
