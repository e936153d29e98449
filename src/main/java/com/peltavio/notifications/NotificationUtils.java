/*
 * Clears the app's posted notifications through the system NotificationManager.
 */
package com.peltavio.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /** Removes every notification this app shows. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null; in that case nothing is cleared and no exception is
        // thrown.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
