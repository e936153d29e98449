package com.peltavio.editFeeds.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class EditFeedsRequest {

    @SerializedName("userId")
    @Expose
    private long userId;

    @SerializedName("schoolId")
    @Expose
    private long schoolId;

    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("feedId")
    @Expose
    private String feedId;

    @SerializedName("feedType")
    @Expose
    private String feedType;

    @SerializedName("modifiedContent")
    @Expose
    private List<EditedContent> modifiedContent;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public List<EditedContent> getModifiedContent() {
        return modifiedContent;
    }

    public void setModifiedContent(List<EditedContent> modifiedContent) {
        this.modifiedContent = modifiedContent;
    }
}
