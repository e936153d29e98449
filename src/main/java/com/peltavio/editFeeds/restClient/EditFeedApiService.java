/*
 * Retrofit interface: editFeed sends the request as a JSON body in a POST to editFeed, relative to
 * the client's base URL, and returns a Call that has not run yet.
 */
package com.peltavio.editFeeds.restClient;

import com.peltavio.editFeeds.models.request.EditFeedsRequest;
import com.peltavio.editFeeds.models.response.EditFeedResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The feed edit call of the school server.
 */
public interface EditFeedApiService {

    @POST("editFeed")
    Call<EditFeedResponse> editFeed(@Body EditFeedsRequest editFeedsRequest);
}
