/*
 * Holds the linking details read from JSON: client and institution ids, parent and driver codes,
 * and the viewMaps value. institutionId is a long, so ids above the int range still fit.
 */
package com.peltavio.busTrack.connectTrakkerz.model.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrakkerzIdResponseDateModel {

    @SerializedName("clientId")
    @Expose
    private int clientId;
    @SerializedName("institutionId")
    @Expose
    private long institutionId;
    @SerializedName("parentCode")
    @Expose
    private String parentCode;
    @SerializedName("driverCode")
    @Expose
    private String driverCode;
    /**
     * Only getters exist, so these values come from Gson, and the class offers no way to change
     * them after parsing.
     */
    @SerializedName("viewMaps")
    @Expose
    private int viewMaps;

    public int getClientId() {
        return clientId;
    }

    public long getInstitutionId() {
        return institutionId;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public int getViewMaps() {
        return viewMaps;
    }
}
