/*
 * Gson model of one reported position for a trip, and the responseObject of
 * GetLocationsByTripIdRs. Latitude and longitude are strings, so callers must parse them before
 * use. tripUser is kept as the service sends it.
 */
package com.peltavio.busTrack.map.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLocationsByTripIdModel {

    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("tripUser")
    @Expose
    private String tripUser;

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

    public String getTripUser() {
        return tripUser;
    }

    public void setTripUser(String tripUser) {
        this.tripUser = tripUser;
    }
}
