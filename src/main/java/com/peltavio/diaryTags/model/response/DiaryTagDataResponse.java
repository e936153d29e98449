package com.peltavio.diaryTags.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiaryTagDataResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("responseObject")
    @Expose
    private FeedTagsResponse feedTagsResponse;

    public boolean isOk() {
        return isOk;
    }

    public FeedTagsResponse getFeedTagsResponse() {
        return feedTagsResponse;
    }

    public static class FeedTagsResponse {

        @SerializedName("feedTags")
        @Expose
        private List<DiaryTagResponseData> feedTags;

        public List<DiaryTagResponseData> getFeedTags() {
            return feedTags;
        }
    }

    public static class DiaryTagResponseData {

        @SerializedName("tag_id")
        @Expose
        private int tag_id;

        @SerializedName("tag_name")
        @Expose
        private String tag_name;

        public DiaryTagResponseData(int tag_id, String tag_name) {
            this.tag_id = tag_id;
            this.tag_name = tag_name;
        }

        public int getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }
    }
}
