// Stand-in for PayU CheckoutPro's API layer (com.payu.checkoutpro.layers.PayUbizApiLayer): holds
// the context and params the given handlers read. PayU's servers can't be reached, so
// executeApi sends nothing.
package com.payu.checkoutpro.layers

import android.content.Context
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.models.DeviceParamsApiObject
import com.payu.paymentparamhelper.PaymentParams

open class PayUbizApiLayer(val context: Context, val payUPaymentParams: PayUPaymentParams) {
    val payuBizparams: PaymentParams = PaymentParams()
    var deviceParamsApiObject: DeviceParamsApiObject? = null

    open fun executeApi(apiObject: Any) {
    }
}
