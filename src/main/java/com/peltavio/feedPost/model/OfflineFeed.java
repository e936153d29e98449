package com.peltavio.feedPost.model;

import com.peltavio.feedPost.models.core.FeedPost;

/** A post queued in the offline table: its key and the post to upload. */
public class OfflineFeed {
    private long uniqueId;
    private FeedPost feed;

    public OfflineFeed(long uniqueId, FeedPost feed) {
        this.uniqueId = uniqueId;
        this.feed = feed;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public FeedPost getFeed() {
        return feed;
    }
}
