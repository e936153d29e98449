/*
 * Callbacks for a location lookup by trip: the fetched model on success, or an error message.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.map.models.response.core.GetLocationsByTripIdModel;

public interface LocationByTripIdView {
    void GetLocationByTripIdReturned(GetLocationsByTripIdModel model);

    void showLocationByGroupIdError(String message);
}
