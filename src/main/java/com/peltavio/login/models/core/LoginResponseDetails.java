/*
 * Gson model of the login reply's details: the JWT access and refresh tokens with their lifetime,
 * an auth_token value, and the user's info, privileges, modules and SMS privileges. CallLoginApi
 * reads accessToken, refreshToken, expiresIn and userDetails; the remaining fields are exposed
 * through plain getters and setters.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResponseDetails implements Serializable {


    @SerializedName("auth_token")
    @Expose
    private String authToken;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * A primitive long, so an absent expires_in reads as 0 rather than null; CallLoginApi narrows
     * it to int before saving.
     */
    @SerializedName("expires_in")
    @Expose
    private long expiresIn;

    /**
     * The server's key names, including "Privilege", "Userinfo", "OtherPrivilages" and
     * "smsPriviledges", are kept as sent; the Java names differ from them only through these
     * annotations.
     */
    @SerializedName("Privilege")
    @Expose
    private List<UserPrivileges> userPrivilege;

    /**
     * CallLoginApi checks this for null before it reads the nested user ids.
     */
    @SerializedName("Userinfo")
    @Expose
    private UserInfo userDetails;

    @SerializedName("modules")
    @Expose
    private Modules modules;

    @SerializedName("OtherPrivilages")
    @Expose
    private OtherPrivilages otherPrivilages;

    @SerializedName("smsPriviledges")
    @Expose
    private SMSPrivilege smsPrivileges;




    public SMSPrivilege getSmsPrivileges() {
        return smsPrivileges;
    }

    public void setSmsPrivileges(SMSPrivilege smsPrivileges) {
        this.smsPrivileges = smsPrivileges;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public List<UserPrivileges> getUserPrivilege() {
        return userPrivilege;
    }

    public void setUserPrivilege(List<UserPrivileges> userPrivilege) {
        this.userPrivilege = userPrivilege;
    }

    public UserInfo getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserInfo userDetails) {
        this.userDetails = userDetails;
    }

    public Modules getModules() {
        return modules;
    }

    public void setModules(Modules modules) {
        this.modules = modules;
    }

    public OtherPrivilages getOtherPrivilages() {
        return otherPrivilages;
    }

    public void setOtherPrivilages(OtherPrivilages otherPrivilages) {
        this.otherPrivilages = otherPrivilages;
    }

}
