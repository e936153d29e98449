/*
 * Read-only payload of the OTP reply, filled by Gson: the code, the account's user name and
 * password, and an id for this OTP.
 */
package com.peltavio.otpLogin.models.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchOTPResponseDetails {

    /**
     * This and otpId are ints, so they read 0 when their keys are absent.
     */
    @SerializedName("otp")
    @Expose
    private int otp;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("otpId")
    @Expose
    private int otpId;

    public int getOtp() {
        return otp;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getOtpId() {
        return otpId;
    }
}
