/*
 * Wraps an OTP verification reply for Gson: the JSON key responseObject is read into the
 * VerifyOtpResponseDetails held by this Serializable object.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyOTPMessageDetails implements Serializable {
    /**
     * Stays null when the JSON has no responseObject key.
     */
    @Expose
    @SerializedName(value = "responseObject")
    private VerifyOtpResponseDetails verifyOtpResponseDetails;

    public VerifyOtpResponseDetails getVerifyOtpResponseDetails() {
        return verifyOtpResponseDetails;
    }

    public void setVerifyOtpResponseDetails(VerifyOtpResponseDetails verifyOtpResponseDetails) {
        this.verifyOtpResponseDetails = verifyOtpResponseDetails;
    }
}
