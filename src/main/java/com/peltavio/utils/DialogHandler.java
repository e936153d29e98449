/*
 * Builds two kinds of dialog through one lazily created shared instance: a progress dialog
 * returned unshown for the caller to manage, and an alert with an OK button that is shown at once.
 */
package com.peltavio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.peltavio.R;

/**
 * Builds the app's common dialogs.
 */
public class DialogHandler {

    private static DialogHandler instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static DialogHandler getInstance() {
        if (instance == null) {
            instance = new DialogHandler();
        }
        return instance;
    }

    /** A progress dialog that the caller shows and dismisses. */
    public Dialog createProgress(Context context, Activity activity) {
        // The activity is used as the dialog's context when given, but the message string is
        // always read from context, so context must not be null.
        ProgressDialog dialog = new ProgressDialog(activity != null ? activity : context);
        dialog.setMessage(context.getString(R.string.please_wait));
        // Back presses and outside taps don't close it, so the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Shows a message with an OK button. */
    public void show(Activity activity, String title, String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
