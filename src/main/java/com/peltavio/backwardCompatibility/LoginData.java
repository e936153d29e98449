package com.peltavio.backwardCompatibility;

import java.io.Serializable;

/**
 * Login record kept by older versions of the app, serialized into the preferences.
 */
public class LoginData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    private String passWord;

    public LoginData(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }
}
