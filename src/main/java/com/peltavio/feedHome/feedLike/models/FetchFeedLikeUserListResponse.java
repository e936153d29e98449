/*
 * Gson response for the liked-by list. isOk and message report the outcome and responseObject
 * carries the users. Keys missing from the JSON leave the fields at false or null.
 */
package com.peltavio.feedHome.feedLike.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FetchFeedLikeUserListResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private List<FetchFeedLikeUser> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no responseObject; check before passing it to FeedLikeUsersAdapter.
     */
    public List<FetchFeedLikeUser> getResponseObject() {
        return responseObject;
    }
}
