/*
 * Gson target for a token refresh reply: isOk, message, and a responseObject whose nested Tokens
 * holds the new access token under the access_token key. getResponseObject returns null when that
 * key is missing, so check isOk and null before reading the token.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshTokenResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("responseObject")
    @Expose
    private Tokens responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public Tokens getResponseObject() {
        return responseObject;
    }

    public static class Tokens {
        @SerializedName("access_token")
        @Expose
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
