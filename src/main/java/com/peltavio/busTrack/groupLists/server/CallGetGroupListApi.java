/*
 * Two Retrofit calls on the group-list client. handleGetGroupListApiRequest passes the list answer
 * to a GroupListView. GetTripIdByGroupId stores a group's open trip id in the shared preferences
 * of AppUtils, using the group id itself as the key, and tells no one.
 */
package com.peltavio.busTrack.groupLists.server;

import android.app.Activity;

import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.groupLists.viewInterfaces.GroupListView;
import com.peltavio.busTrack.map.models.response.wrapper.GetTripIdByGroupIdResponse;
import com.peltavio.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The bus groups of a tracking person, and the open trip of a group. */
public class CallGetGroupListApi {

    public static void handleGetGroupListApiRequest(int personId, final GroupListView groupListView) {
        GetGroupListRestClient.getInstance().getApiService().getAllGroupDetailsByPersonId(personId).enqueue(new Callback<GroupListResponse>() {
            @Override
            public void onResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                // Only the HTTP status and the presence of a body are checked here; the view must
                // test isOk itself.
                if (response.isSuccessful() && response.body() != null) {
                    groupListView.onGetGroupListSuccess(response.body());
                } else {
                    // A non-2xx status or an empty body gives the view the HTTP reason phrase.
                    groupListView.onGetGroupListFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<GroupListResponse> call, Throwable t) {
                groupListView.onGetGroupListFailure(t.getMessage());
            }
        });
    }

    /** Saves the group's open trip id under the group id, where the marker service reads it. */
    public static void GetTripIdByGroupId(final String groupId, Activity activity) {
        GetGroupListRestClient.getInstance().getApiService().GetTripIdByGroupId(groupId).enqueue(new Callback<GetTripIdByGroupIdResponse>() {
            @Override
            public void onResponse(Call<GetTripIdByGroupIdResponse> call, Response<GetTripIdByGroupIdResponse> response) {
                // All four checks must pass before anything is written, so a group with no open
                // trip leaves any earlier stored value in place.
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null) {
                    // The key is the raw group id: for example, group "17" stores its trip id
                    // under the key "17". apply writes in the background.
                    AppUtils.sharedpreferences.edit().putString(groupId, response.body().getResponseObject().getTripId()).apply();
                }
            }

            // Transport failures are ignored, and nothing is stored.
            @Override
            public void onFailure(Call<GetTripIdByGroupIdResponse> call, Throwable t) {
            }
        });
    }
}
