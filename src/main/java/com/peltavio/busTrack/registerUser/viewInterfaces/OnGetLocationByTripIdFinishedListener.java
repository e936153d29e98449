/*
 * Listener told when a location request by trip id finishes, with the returned model or an error
 * message.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.map.models.response.core.GetLocationsByTripIdModel;

public interface OnGetLocationByTripIdFinishedListener {
    void OnGetLocationByTripIdSuccess(GetLocationsByTripIdModel model);

    void OnGetLocationByTripIdError(String message);
}
