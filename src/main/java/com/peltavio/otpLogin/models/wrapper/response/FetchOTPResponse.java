/*
 * Gson envelope for fetchOtpForLogin: a success flag, a message, and the details object.
 */
package com.peltavio.otpLogin.models.wrapper.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.otpLogin.models.core.response.FetchOTPResponseDetails;

public class FetchOTPResponse {

    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the key is missing, so check it before reading the details.
     */
    @SerializedName("responseObject")
    @Expose
    private FetchOTPResponseDetails responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public FetchOTPResponseDetails getResponseObject() {
        return responseObject;
    }
}
