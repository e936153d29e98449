// Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro) com.payu.checkoutpro.PayUCheckoutPro.
// PayU is billing and can't be reached here: open() asks the app for the payment-details hash
// (built by the given HashGenerator from the params), then answers the payment as failed.
// Only test code may set testPaidResponse to have it answer success instead.
package com.payu.checkoutpro;

import android.app.Activity;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.factory.HashGenerator;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.util.HashMap;

public class PayUCheckoutPro {
    /** Test-only: when set, the checkout answers onPaymentSuccess with it. */
    public static Object testPaidResponse;

    @SuppressWarnings("unchecked")
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProListener listener) {
        HashMap<String, String> hashRequest = (HashMap<String, String>) (HashMap<?, ?>)
                new HashGenerator(params, null, null).createHashForCommand("payment_related_details_for_mobile_sdk");
        listener.generateHash(hashRequest, hashes -> {
            if (testPaidResponse != null) {
                listener.onPaymentSuccess(testPaidResponse);
                return;
            }
            HashMap<String, Object> response = new HashMap<>();
            response.put("payuResponse", "{\"status\":\"failure\",\"result\":{\"txnid\":\"" + params.getTransactionId() + "\",\"status\":\"failure\"}}");
            response.put("merchantResponse", "");
            listener.onPaymentFailure(response);
        });
    }
}
