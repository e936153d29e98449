package com.peltavio.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen and action events for Firebase Analytics.
 */
public class FirebaseEvent {

    /** Set by the screens that log events; may be null. */
    public static FirebaseAnalytics firebaseAnalytics;

    /** Logs the event on the screen; does nothing when no analytics instance is given. */
    public static void sendLogToFirebase(FirebaseAnalytics analytics, Context context, String screen, String event) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        bundle.putString("action", event);
        analytics.logEvent("screen_action", bundle);
    }
}
