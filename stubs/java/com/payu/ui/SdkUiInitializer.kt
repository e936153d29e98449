// Stand-in for PayU CheckoutPro UI's SdkUiInitializer: the current API layer the given sheets read.
package com.payu.ui

import com.payu.checkoutpro.layers.PayUbizApiLayer

object SdkUiInitializer {
    var apiLayer: PayUbizApiLayer? = null
}
