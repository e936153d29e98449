/*
 * Gson-filled result of an enquiry submission: a user name and password, two redirect strings and
 * a login flag, all read-only through getters. Unlike the form classes, it is not Serializable.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormSubmittedDetails {

    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("redirectTo")
    @Expose
    private String redirectTo;
    /**
     * Gson binds this by its SerializedName key, not by the isLogin() getter. It stays false when
     * the key is absent.
     */
    @SerializedName("isLogin")
    @Expose
    private boolean isLogin;
    @SerializedName("redirect")
    @Expose
    private String redirect;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRedirectTo() {
        return redirectTo;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getRedirect() {
        return redirect;
    }
}
