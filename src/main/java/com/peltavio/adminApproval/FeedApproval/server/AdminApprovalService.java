/*
 * Declares three form-encoded POST calls under V2Feeds: one lists unapproved posts and two settle
 * a single post. Each returns a Retrofit Call that the caller enqueues or executes.
 */
package com.peltavio.adminApproval.FeedApproval.server;

import com.peltavio.adminApproval.FeedApproval.models.RetrofitDefaultResponse;
import com.peltavio.feedHome.FeedListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Posts waiting for an admin's approval. */
public interface AdminApprovalService {

    /**
     * The reply uses the same FeedListResponse shape that the home feed reads, so its post model
     * can be reused.
     */
    @FormUrlEncoded
    @POST("V2Feeds/fetchUnapprovedFeedList")
    Call<FeedListResponse> fetchUnapprovedFeedList(
            @Field("userId") long userId,
            @Field("schoolId") long schoolId,
            @Field("academicYearId") int academicYearId,
            @Field("noOfFeeds") int noOfFeeds,
            @Field("lastFeedId") int lastFeedId,
            @Field("displayFeedType") String displayFeedType,
            @Field("singleFeedId") int singleFeedId
    );

    /**
     * tagIds goes out as a single string field, so the caller joins the tag ids in whatever format
     * the server expects.
     */
    @FormUrlEncoded
    @POST("V2Feeds/approvedFeed")
    Call<RetrofitDefaultResponse> approvedFeed(
            @Field("userId") long userId,
            @Field("feedId") int feedId,
            @Field("tagIds") String tagIds
    );

    /**
     * Rejection replies with the same isOk and message pair as approval.
     */
    @FormUrlEncoded
    @POST("V2Feeds/rejectFeed")
    Call<RetrofitDefaultResponse> rejectFeed(
            @Field("userId") long userId,
            @Field("feedId") int feedId,
            @Field("reason") String reason
    );
}
