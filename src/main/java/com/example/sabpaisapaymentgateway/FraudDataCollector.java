package com.example.sabpaisapaymentgateway;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Facts about the installed app that SabPaisa's fraud check receives.
 */
public class FraudDataCollector {

    /** The package that installed the app, or "" when unknown. */
    public static String getInstallerPackageName(Context context, String packageName) {
        String installer = context.getPackageManager().getInstallerPackageName(packageName);
        return installer == null ? "" : installer;
    }

    /** SHA-256 of the app's first signing certificate, Base64, or "" when there is none. */
    public static String getUniqueAssets(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }

    public static String getPackageResourcePath(Context context) {
        return context.getPackageResourcePath();
    }
}
