/*
 * Picks the permission set by API level, checks that every one is granted, and asks a fragment to
 * request them with code 1, which the fragment's result callback must match.
 */
package com.peltavio.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** The storage and camera permissions the photo pickers need; requested with code 1. */
public class PermissionUtils {

    private static String[] permissions() {
        // From API 33 only READ_MEDIA_IMAGES is checked and requested; camera isn't in this set.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    public static boolean checkPermission(Context context) {
        for (String permission : permissions()) {
            // Returns false at the first permission not granted, without checking the rest.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Fragment fragment) {
        fragment.requestPermissions(permissions(), 1);
    }
}
