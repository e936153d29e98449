/*
 * Gson-mapped reply carrying SabPaisa payment parameters: the isOk flag, a server message and a
 * SabPaisaPaymentParams object read from responseObject, exposed through getters only.
 */
package com.peltavio.feesModule.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SabPaisaPaymentParamsResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private SabPaisaPaymentParams responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON lacks responseObject, so check isOk and null before use.
     */
    public SabPaisaPaymentParams getResponseObject() {
        return responseObject;
    }
}
