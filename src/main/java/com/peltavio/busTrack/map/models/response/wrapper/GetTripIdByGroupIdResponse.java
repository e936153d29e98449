/*
 * Gson wrapper for the open-trip lookup by group. CallGetGroupListApi stores the OpenTrip's tripId
 * only when isOk holds and the object is present, and writes nothing otherwise.
 */
package com.peltavio.busTrack.map.models.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;

public class GetTripIdByGroupIdResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private OpenTrip responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public OpenTrip getResponseObject() {
        return responseObject;
    }
}
