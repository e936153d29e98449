/*
 * Gson-mapped reply of a vendor lookup: the isOk flag, a server message and a list of gateway
 * vendors, each a VendorDetailsData, exposed through getters only, so values come from
 * deserialization alone.
 */
package com.peltavio.feesModule.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentResponseData {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("vendorDetailsData")
    @Expose
    private List<VendorDetailsData> vendorDetailsData;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no vendorDetailsData key.
     */
    public List<VendorDetailsData> getVendorDetailsData() {
        return vendorDetailsData;
    }
}
