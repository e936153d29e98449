package com.peltavio.feedPost.models.response;

public class FeedDefaultUpdatedResponse {
}
