// Stand-in for PayU UPI SDK's com.payu.upisdk.callbacks.PayUUPICallback (named by the wrapper g).
package com.payu.upisdk.callbacks;

public abstract class PayUUPICallback {
}
