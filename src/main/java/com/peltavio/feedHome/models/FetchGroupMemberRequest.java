/*
 * Gson request body for the group members of diaries in a school and academic year, with a hash
 * string. Every value is sent as a JSON string.
 */
package com.peltavio.feedHome.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchGroupMemberRequest {

    /**
     * A single String, unlike ShareFeedRequest's List diaryIds, so several ids must be joined into
     * one value by the caller.
     */
    @SerializedName("diaryIds")
    @Expose
    private String diaryIds;

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    @SerializedName("academicYearId")
    @Expose
    private String academicYearId;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    public FetchGroupMemberRequest(String diaryIds, String schoolId, String academicYearId, String hashString) {
        this.diaryIds = diaryIds;
        this.schoolId = schoolId;
        this.academicYearId = academicYearId;
        this.hashString = hashString;
    }

    public FetchGroupMemberRequest() {
    }
}
