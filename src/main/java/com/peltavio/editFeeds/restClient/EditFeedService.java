package com.peltavio.editFeeds.restClient;

import com.peltavio.editFeeds.models.request.EditFeedsRequest;
import com.peltavio.editFeeds.models.response.EditFeedResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Editing a post's content. */
public interface EditFeedService {

    @POST("V2Feeds/editFeed")
    Call<EditFeedResponse> editFeed(@Body EditFeedsRequest editFeedsRequest);
}
