/*
 * Payment gateway settings holding a status flag, a vendor, a merchant id and a vendor id.
 * fromJson builds its own Gson with PaymentGatewayDeserializer registered. That deserializer reads
 * the JSON by hand instead of relying on the field-name mapping from the SerializedName
 * annotations.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentGateway implements Serializable {

    @SerializedName("status")
    private boolean status;

    @SerializedName("vendor")
    private PaymentVendor vendor;

    @SerializedName("merchantId")
    private int merchantId;

    @SerializedName("vendorId")
    private int vendorId;


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public PaymentVendor getVendor() {
        return vendor;
    }

    public void setVendor(PaymentVendor vendor) {
        this.vendor = vendor;
    }


    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }


    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Each call creates a new Gson. Malformed JSON makes fromJson throw, and the JSON literal null
     * returns null.
     */
    public static PaymentGateway fromJson(String json) {
        return new GsonBuilder()
                .registerTypeAdapter(PaymentGateway.class, new PaymentGatewayDeserializer())
                .create()
                .fromJson(json, PaymentGateway.class);
    }
}
