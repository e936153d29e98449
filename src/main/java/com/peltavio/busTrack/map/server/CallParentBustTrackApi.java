/*
 * Sends parent requests through the group-list Retrofit client: a trip position by group or by
 * trip id, a report, and leaving a group. Each call is added to a static list under a lock before
 * it is queued, and removed again in both of its callbacks. So the list holds only calls still in
 * flight, and onDestroy cancels just those. Errors use the body's message and fall back to the
 * HTTP reason phrase through the message helper. The by-group lookup is the exception: it
 * separates a trip that is not running from a request that failed.
 */
package com.peltavio.busTrack.map.server;

import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.map.models.response.wrapper.ExitGroupRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByGroupIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.ReportRs;
import com.peltavio.busTrack.registerUser.viewInterfaces.ParentMapView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The parent's calls of the bus-tracking service: the bus position of a group's running trip. */
public class CallParentBustTrackApi {

    /**
     * Every access goes through synchronized on this list, so adding, removing and the onDestroy
     * snapshot never interleave.
     */
    private static final List<Call<?>> calls = new ArrayList<>();

    private static <T> Call<T> track(Call<T> call) {
        synchronized (calls) {
            calls.add(call);
        }
        return call;
    }

    /**
     * Called first in each callback, so onDestroy no longer reaches a call that has finished.
     * Removing a call that is already gone does nothing.
     */
    private static void untrack(Call<?> call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /**
     * Prefers the service's own message. For example, a 2xx body with isOk false and message
     * "Route not found" yields that text, while a null message or a missing body yields
     * response.message().
     */
    private static String message(Response<?> response, String bodyMessage) {
        return bodyMessage != null ? bodyMessage : response.message();
    }

    /** The open trip of the group with the bus's latest position; none running: tripNotStarted. */
    public static void getLocationForTripByGroupId(String groupId, final ParentMapView view) {
        track(GetGroupListRestClient.getInstance().getApiService().getLocationForTripByGroupId(groupId))
                .enqueue(new Callback<GetLocationForTripByGroupIdRs>() {
                    @Override
                    public void onResponse(Call<GetLocationForTripByGroupIdRs> call, Response<GetLocationForTripByGroupIdRs> response) {
                        untrack(call);
                        GetLocationForTripByGroupIdRs body = response.body();
                        // All four conditions must hold to show a position. An ok answer with no
                        // trip object falls through to the next branch.
                        if (response.isSuccessful() && body != null && body.isOk() && body.getResponseObject() != null) {
                            view.locationByGroupIdReturned(body.getResponseObject());
                        } else if (response.isSuccessful() && body != null) {
                            view.tripNotStarted(body.getMessage());
                        } else {
                            // Only a non-2xx status or an empty body is an error here, and the
                            // body's message is not consulted.
                            view.showLocationByGroupIdError(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetLocationForTripByGroupIdRs> call, Throwable t) {
                        untrack(call);
                        // Both transport errors and calls cancelled by onDestroy arrive here,
                        // after the call has been untracked.
                        view.showLocationByGroupIdError(t.getMessage());
                    }
                });
    }

    public static void getLocationForTripByTripId(String tripId, final ParentMapView view) {
        track(GetGroupListRestClient.getInstance().getApiService().getLocationForTripByTripId(tripId))
                .enqueue(new Callback<GetLocationForTripByTripIdRs>() {
                    @Override
                    public void onResponse(Call<GetLocationForTripByTripIdRs> call, Response<GetLocationForTripByTripIdRs> response) {
                        untrack(call);
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            view.locationByTripIdReturned(response.body().getResponseObject());
                        } else {
                            // Passing null when there is no body makes message fall back to the
                            // HTTP reason phrase.
                            view.showLocationByTripIdError(message(response, response.body() != null ? response.body().getMessage() : null));
                        }
                    }

                    @Override
                    public void onFailure(Call<GetLocationForTripByTripIdRs> call, Throwable t) {
                        untrack(call);
                        view.showLocationByTripIdError(t.getMessage());
                    }
                });
    }

    public static void report(String personId, String routeId, final ParentMapView view) {
        track(GetGroupListRestClient.getInstance().getApiService().report(personId, routeId)).enqueue(new Callback<ReportRs>() {
            @Override
            public void onResponse(Call<ReportRs> call, Response<ReportRs> response) {
                untrack(call);
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Success carries no data to the view.
                    view.reported();
                } else {
                    view.showReportError(message(response, response.body() != null ? response.body().getMessage() : null));
                }
            }

            @Override
            public void onFailure(Call<ReportRs> call, Throwable t) {
                untrack(call);
                view.showReportError(t.getMessage());
            }
        });
    }

    /** A parent leaves the group outright (confirm 1: no second question). */
    public static void exitGroup(String personId, String groupId, final ParentMapView view) {
        // Same endpoint as the driver's exitGroup, but here the confirm value is not left to the
        // caller.
        track(GetGroupListRestClient.getInstance().getApiService().exitGroup(personId, groupId, 1)).enqueue(new Callback<ExitGroupRs>() {
            @Override
            public void onResponse(Call<ExitGroupRs> call, Response<ExitGroupRs> response) {
                untrack(call);
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    view.groupExited();
                } else {
                    view.showExitGroupError(message(response, response.body() != null ? response.body().getMessage() : null));
                }
            }

            @Override
            public void onFailure(Call<ExitGroupRs> call, Throwable t) {
                untrack(call);
                view.showExitGroupError(t.getMessage());
            }
        });
    }

    /**
     * Cancels every call still in flight and empties the list.
     */
    public static void onDestroy() {
        List<Call<?>> pending;
        synchronized (calls) {
            // The list is copied and cleared under the lock, and the calls are cancelled outside
            // it. untrack, which takes the same lock, therefore never waits on the cancel loop and
            // cannot change the list being walked.
            pending = new ArrayList<>(calls);
            calls.clear();
        }
        for (Call<?> call : pending) {
            call.cancel();
        }
    }
}
