package com.peltavio.feedHome.feedLike.models;

public class FetchFeedLikeUserListRequest {
}
