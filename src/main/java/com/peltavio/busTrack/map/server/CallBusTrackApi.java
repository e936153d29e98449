/*
 * Sends the trip requests (start, end, exit group, and position by trip id) through the group-list
 * Retrofit client and routes each answer to a view callback. Every call is added to one static
 * list before it is queued, so onDestroy can cancel them all when the screen goes away. Success
 * needs a 2xx status, a body, and isOk. Otherwise the error callback gets the body's message, or
 * the HTTP reason phrase when there is no body.
 */
package com.peltavio.busTrack.map.server;

import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.map.models.response.wrapper.EndTripRs;
import com.peltavio.busTrack.map.models.response.wrapper.ExitGroupRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationsByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.StartTripRs;
import com.peltavio.busTrack.registerUser.viewInterfaces.DriverMapView;
import com.peltavio.busTrack.registerUser.viewInterfaces.LocationByTripIdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The admin's and driver's trip calls of the bus-tracking service. */
public class CallBusTrackApi {

    /**
     * Holds every call made since the last onDestroy, finished or not. Cancelling a call that has
     * already finished has no effect.
     */
    private static final List<Call<?>> calls = new ArrayList<>();

    /**
     * Registers the call and returns it unchanged, so it can be chained straight into enqueue.
     */
    private static <T> Call<T> track(Call<T> call) {
        calls.add(call);
        return call;
    }

    public static void startTrip(String sourceId, String destinationId, String personId, String groupId, String institutionId,
                                 String routeId, String agent, final DriverMapView view) {
        // The seven String arguments go to the service in this order. Swapping two of them would
        // not be caught by the compiler.
        track(GetGroupListRestClient.getInstance().getApiService().startTrip(sourceId, destinationId, personId, groupId, institutionId, routeId, agent))
                .enqueue(new Callback<StartTripRs>() {
                    @Override
                    public void onResponse(Call<StartTripRs> call, Response<StartTripRs> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            view.tripStarted(response.body().getResponseObject());
                        } else {
                            // If a body exists, its message wins even when that message is null.
                            // The HTTP reason phrase is used only when there is no body, for
                            // example a 500 answer, where Retrofit leaves body null.
                            view.showStartTripError(response.body() != null ? response.body().getMessage() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<StartTripRs> call, Throwable t) {
                        // Network errors land here, and so do calls cancelled by onDestroy, which
                        // Retrofit reports as failures.
                        view.showStartTripError(t.getMessage());
                    }
                });
    }

    public static void endTrip(String tripId, String personId, final DriverMapView view) {
        track(GetGroupListRestClient.getInstance().getApiService().endTrip(tripId, personId)).enqueue(new Callback<EndTripRs>() {
            @Override
            public void onResponse(Call<EndTripRs> call, Response<EndTripRs> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Nothing from the answer body is passed on; the view learns only that the
                    // trip ended.
                    view.tripEnded();
                } else {
                    view.showEndTripError(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<EndTripRs> call, Throwable t) {
                view.showEndTripError(t.getMessage());
            }
        });
    }

    /**
     * confirm is passed to the service exactly as the caller gives it.
     */
    public static void exitGroup(String personId, String groupId, int confirm, final DriverMapView view) {
        track(GetGroupListRestClient.getInstance().getApiService().exitGroup(personId, groupId, confirm)).enqueue(new Callback<ExitGroupRs>() {
            @Override
            public void onResponse(Call<ExitGroupRs> call, Response<ExitGroupRs> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    view.groupExited();
                } else {
                    view.showExitGroupError(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<ExitGroupRs> call, Throwable t) {
                view.showExitGroupError(t.getMessage());
            }
        });
    }

    public static void GetLocationByTripId(String tripId, final LocationByTripIdView view) {
        track(GetGroupListRestClient.getInstance().getApiService().GetLocationByTripId(tripId)).enqueue(new Callback<GetLocationsByTripIdRs>() {
            @Override
            public void onResponse(Call<GetLocationsByTripIdRs> call, Response<GetLocationsByTripIdRs> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The position object from the body goes to the view as it is.
                    view.GetLocationByTripIdReturned(response.body().getResponseObject());
                } else {
                    // Errors from this lookup are reported through the view's by-group error
                    // callback.
                    view.showLocationByGroupIdError(response.body() != null ? response.body().getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationsByTripIdRs> call, Throwable t) {
                view.showLocationByGroupIdError(t.getMessage());
            }
        });
    }

    /** Cancels the calls still running, so no answer reaches a screen that is gone. */
    public static void onDestroy() {
        // Walks the whole list, whether or not each call has already finished.
        for (Call<?> call : calls) {
            call.cancel();
        }
        // Clearing after the loop lets the next screen's requests start from an empty list.
        calls.clear();
    }
}
