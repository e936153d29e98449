/*
 * Carries one refresh token, fixed at construction because there is no setter.
 */
package com.peltavio.login.models.core;

public class RefreshTokenRequest {
    private String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
