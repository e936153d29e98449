package com.peltavio.diaryTags.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The school's feed tags (/Feeds/fetchFeedTags); also the rows of the diary tags table. */
public class DiaryTagDataResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private FeedTagsResponse feedTagsResponse;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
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
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("tag_name")
        @Expose
        private String tag_name;

        /** Screen state of the tag picker; not stored. */
        private transient boolean selected;

        public DiaryTagResponseData() {
        }

        public DiaryTagResponseData(String id, String tag_name) {
            this.id = id;
            this.tag_name = tag_name;
        }

        public String getId() {
            return id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
