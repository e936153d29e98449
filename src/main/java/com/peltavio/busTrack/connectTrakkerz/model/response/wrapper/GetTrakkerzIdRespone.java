/*
 * Gson model of the answer to the Trakkerz login call. The JSON key responseObject maps to
 * trakkerzIdResponseDateModel, whose institution id CallConnectTrakkerzApi passes on to person
 * registration.
 */
package com.peltavio.busTrack.connectTrakkerz.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;

public class GetTrakkerzIdRespone {

    /**
     * This is a primitive boolean, so when the isOk key is absent it reads as false.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private TrakkerzIdResponseDateModel trakkerzIdResponseDateModel;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public TrakkerzIdResponseDateModel getTrakkerzIdResponseDateModel() {
        return trakkerzIdResponseDateModel;
    }
}
