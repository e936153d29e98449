// Stand-in for PayU UPI SDK's obfuscated logger com.payu.upisdk.util.b.a(String).
package com.payu.upisdk.util;

import android.util.Log;

public class b {
    public static void a(String message) {
        Log.d("PayUUpiSdk", message);
    }
}
