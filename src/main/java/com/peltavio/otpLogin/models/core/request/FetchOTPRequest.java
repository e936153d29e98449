/*
 * Request body for fetchOtpForLogin. Gson writes the field under the JSON key mobile and omits it
 * when it is null.
 */
package com.peltavio.otpLogin.models.core.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchOTPRequest {

    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
