/*
 * Gson model of a trip with its id and a position, with the coordinates kept as strings. It is the
 * responseObject of the start-trip, trip-by-group and both location-for-trip answers.
 * GetTripIdByGroupId stores its tripId.
 */
package com.peltavio.busTrack.map.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenTrip {

    @SerializedName("tripId")
    @Expose
    private String tripId;

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
