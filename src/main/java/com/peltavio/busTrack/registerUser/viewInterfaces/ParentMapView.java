/*
 * Callbacks a parent's map screen gets: a trip found by group id or by trip id, a trip not yet
 * started, a report sent or a group left, and an error message for each request that can fail.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.map.models.response.core.OpenTrip;

public interface ParentMapView {
    void showLocationByGroupIdError(String message);

    void tripNotStarted(String message);

    void showLocationByTripIdError(String message);

    void showReportError(String message);

    void showExitGroupError(String message);

    void locationByGroupIdReturned(OpenTrip openTrip);

    void locationByTripIdReturned(OpenTrip openTrip);

    void reported();

    void groupExited();
}
