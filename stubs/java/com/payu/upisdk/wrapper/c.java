// Stand-in for PayU UPI SDK's obfuscated wrapper base com.payu.upisdk.wrapper.c: the callback field
// and the two calls the given wrapper g overrides.
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.callbacks.PayUUPICallback;

public abstract class c {
    public PayUUPICallback a_3;

    public abstract void a(Context context, String amount, String txnID, String mid);

    public abstract void a(Activity activity, String postData);
}
