// Stand-in for PayU CheckoutPro's API request objects (device params, delete saved option) that
// the given handlers build and hand to PayUbizApiLayer.executeApi.
package com.payu.checkoutpro.models

import android.content.Context
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentOption
import com.payu.paymentparamhelper.PaymentParams

class DeviceParamsApiObject(
    val context: Context,
    val payuBizparams: PaymentParams,
    val payUPaymentParams: PayUPaymentParams,
    val deviceParams: HashMap<String, String>,
    val callback: (Any) -> Unit
)

class DeleteSavedOptionApiObject(
    val payuBizparams: PaymentParams,
    val payUPaymentParams: PayUPaymentParams,
    val deviceId: String,
    val paymentOption: PaymentOption,
    val listener: OnDeleteSavedOptionListener
)
