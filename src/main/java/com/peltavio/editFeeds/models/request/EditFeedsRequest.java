/*
 * Request body for editing a posted feed: the identifying fields (academic year, feed id and type,
 * school, user) plus a list of field/value changes, serialized by Gson under the shown keys. It
 * has only setters, so callers fill it field by field before sending; unset numbers go out as 0,
 * and unset strings or lists are left out because Gson skips nulls by default.
 */
package com.peltavio.editFeeds.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class EditFeedsRequest {

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("feedId")
    @Expose
    private String feedId;

    @SerializedName("feedType")
    @Expose
    private String feedType;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("userId")
    @Expose
    private long userId;

    /**
     * Each entry names one changed field and its new text.
     */
    @SerializedName("modifiedContent")
    @Expose
    private List<EditedContent> modifiedContent;

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setModifiedContent(List<EditedContent> modifiedContent) {
        this.modifiedContent = modifiedContent;
    }
}
