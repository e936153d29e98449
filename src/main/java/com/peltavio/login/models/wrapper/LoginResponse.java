/*
 * Gson target for the login reply, handed whole to LoginView.onLoginSuccess: isOk, message, a
 * top-level hashString and the responseObject read into LoginResponseDetails. Every field is
 * read-only from code. Fields whose keys are missing stay null, or false for isOk.
 */
package com.peltavio.login.models.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.login.models.core.LoginResponseDetails;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("hashString")
    @Expose
    private String hashString;

    @SerializedName("responseObject")
    @Expose
    private LoginResponseDetails loginResponseDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getHashString() {
        return hashString;
    }

    public LoginResponseDetails getLoginResponseDetails() {
        return loginResponseDetails;
    }
}
