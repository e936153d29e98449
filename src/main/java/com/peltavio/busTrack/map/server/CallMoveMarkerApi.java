/*
 * Makes the marker service's position poll through the group-list client, using the same
 * trip-position endpoint as CallBusTrackApi. Results go to an
 * OnGetLocationByTripIdFinishedListener instead of a view. The call is added to no list, so no
 * onDestroy here cancels it, and each poll runs to completion or failure.
 */
package com.peltavio.busTrack.map.server;

import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationsByTripIdRs;
import com.peltavio.busTrack.registerUser.viewInterfaces.OnGetLocationByTripIdFinishedListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The marker service's poll: the latest position of a trip. */
public class CallMoveMarkerApi {

    public static void GetLocationByTripId(String tripId, final OnGetLocationByTripIdFinishedListener listener) {
        GetGroupListRestClient.getInstance().getApiService().GetLocationByTripId(tripId).enqueue(new Callback<GetLocationsByTripIdRs>() {
            @Override
            public void onResponse(Call<GetLocationsByTripIdRs> call, Response<GetLocationsByTripIdRs> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The position object goes to the listener only when the status is 2xx, a body
                    // is present and isOk holds.
                    listener.OnGetLocationByTripIdSuccess(response.body().getResponseObject());
                } else {
                    // If a body is present its message is used, even when null; with no body, as
                    // on a non-2xx status, the HTTP reason phrase is used.
                    listener.OnGetLocationByTripIdError(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationsByTripIdRs> call, Throwable t) {
                // Network errors reach the listener through the same error callback as refused
                // answers.
                listener.OnGetLocationByTripIdError(t.getMessage());
            }
        });
    }
}
