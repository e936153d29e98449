// Stand-in for PayU CheckoutPro's com.payu.ui.model.listeners.PayUHashGenerationListener: how the
// app hands a server-made hash back to the checkout.
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> map);
}
