/*
 * Holds the five values of a credential login: user name, password, hash string, school id and app
 * flavour. The constructor sets each one once, and with no setters they are only read afterwards.
 */
package com.peltavio.login.models.core;

/**
 * Request body of the credential login.
 */
public class LoginRequest {
    private String userName;
    private String password;
    /**
     * LoginResponse also carries a hashString field.
     */
    private String hashString;
    private int schoolId;
    private String appFlavour;

    public LoginRequest(String userName, String password, String hashString, int schoolId, String appFlavour) {
        this.userName = userName;
        this.password = password;
        this.hashString = hashString;
        this.schoolId = schoolId;
        this.appFlavour = appFlavour;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getHashString() {
        return hashString;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getAppFlavour() {
        return appFlavour;
    }
}
