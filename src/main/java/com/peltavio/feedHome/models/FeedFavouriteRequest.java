/*
 * Gson request body naming school, user and feed plus a status string for the favourite call.
 * Every value is sent as a JSON string.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedFavouriteRequest {

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("feedId")
    @Expose
    private String feedId;

    /**
     * Sent exactly as given; nothing here checks its value.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public FeedFavouriteRequest(String schoolId, String userId, String feedId, String status) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.feedId = feedId;
        this.status = status;
    }

    public FeedFavouriteRequest() {
    }
}
