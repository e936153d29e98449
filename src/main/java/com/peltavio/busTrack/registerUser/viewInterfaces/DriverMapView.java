/*
 * Callbacks a driver's map screen gets: the started trip, an ended trip or a left group, or an
 * error message for each of these that fails.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.map.models.response.core.OpenTrip;

public interface DriverMapView {
    void showStartTripError(String message);

    void showEndTripError(String message);

    void showExitGroupError(String message);

    void tripStarted(OpenTrip openTrip);

    void tripEnded();

    void groupExited();
}
