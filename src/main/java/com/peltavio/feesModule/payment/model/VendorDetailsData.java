/*
 * One gateway vendor entry within PaymentResponseData: its numeric id, vendor name and mode, read
 * from the JSON keys vendorId, vendor and mode, with getters only.
 */
package com.peltavio.feesModule.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendorDetailsData {

    @SerializedName("vendorId")
    @Expose
    private int vendorId;

    @SerializedName("vendor")
    @Expose
    private String vendor;

    @SerializedName("mode")
    @Expose
    private String mode;

    public int getVendorId() {
        return vendorId;
    }

    public String getVendor() {
        return vendor;
    }

    public String getMode() {
        return mode;
    }
}
