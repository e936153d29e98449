/*
 * On each broadcast it hands the listener in the static field the current connection state, read
 * fresh through AppUtils with the app context rather than from the intent.
 */
package com.peltavio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavio.App;

/**
 * Tells the registered listener when the connection comes or goes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static NetworkChangeListener networkChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener registered the broadcast is ignored.
        if (networkChangeListener != null) {
            networkChangeListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        return AppUtils.isNetworkAvailable(App.getContext());
    }

    public interface NetworkChangeListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
