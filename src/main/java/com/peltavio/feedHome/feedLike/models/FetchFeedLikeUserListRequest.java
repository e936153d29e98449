/*
 * Gson request body naming the school and the feed whose likers are fetched. The empty constructor
 * leaves both ids at 0.
 */
package com.peltavio.feedHome.feedLike.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchFeedLikeUserListRequest {

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("feedId")
    @Expose
    private long feedId;

    public FetchFeedLikeUserListRequest(long schoolId, long feedId) {
        this.schoolId = schoolId;
        this.feedId = feedId;
    }

    public FetchFeedLikeUserListRequest() {
    }
}
