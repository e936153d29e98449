/*
 * Stores the signed-in user's access and refresh tokens, their expiry time and a user id in one
 * private preferences file, reached through a lazily created singleton. The singleton keeps the
 * application context, so any Context passed to later getInstance calls is ignored. clearTokens
 * wipes every key, the user id included.
 */
package com.peltavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access and refresh tokens of the logged-in user in private storage.
 */
public class TokenManager {

    private static final String PREFS = "jwt_tokens";
    private static TokenManager instance;
    private final SharedPreferences preferences;

    private TokenManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    /** expiresIn is in seconds from now. */
    public void saveTokens(String accessToken, String refreshToken, int expiresIn) {
        // expiresIn is widened to long before it is multiplied, so a 3600-second lifetime stores
        // now plus 3,600,000 ms without int overflow.
        preferences.edit()
                .putString("accessToken", accessToken)
                .putString("refreshToken", refreshToken)
                .putLong("expiresAt", System.currentTimeMillis() + expiresIn * 1000L)
                .apply();
    }

    public String getAccessToken() {
        // Returns null until saveTokens runs, and again after clearTokens.
        return preferences.getString("accessToken", null);
    }

    public String getRefreshToken() {
        return preferences.getString("refreshToken", null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public String getUserId() {
        return preferences.getString("userId", null);
    }

    public void clearTokens() {
        preferences.edit().clear().apply();
    }
}
