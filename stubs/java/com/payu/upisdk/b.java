// Stand-in for PayU UPI SDK's obfuscated singleton com.payu.upisdk.b: holds the merchant's UPI
// callback (field f).
package com.payu.upisdk;

import com.payu.upisdk.callbacks.PayUUPICallback;

public enum b {
    SINGLETON;

    public PayUUPICallback f;
}
