/*
 * Gson request body that shares a feed into diaries. It carries the school, user and feed ids as
 * strings and a list of diary ids.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ShareFeedRequest {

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
     * Written as a JSON array of strings. The list is stored as passed, so changes to it before
     * sending appear in the body.
     */
    @SerializedName("diaryIds")
    @Expose
    private List<String> diaryIds;

    public ShareFeedRequest(String schoolId, String userId, String feedId, List<String> diaryIds) {
        this.schoolId = schoolId;
        this.userId = userId;
        this.feedId = feedId;
        this.diaryIds = diaryIds;
    }

    public ShareFeedRequest() {
    }
}
