/*
 * When a device ID arrives, runs a DeleteSavedOptionApiObject for the given payment option through
 * the API layer, with the layer's params and the delete listener; a null ID is sent as an empty
 * string.
 */
package com.payu.checkoutpro.layers

import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.PaymentOption
import com.payu.checkoutpro.models.DeleteSavedOptionApiObject

class SavedOptionDeleteHandler(
    private val apiLayer: PayUbizApiLayer,
    private val paymentOption: PaymentOption,
    private val deleteListener: OnDeleteSavedOptionListener
) : (String?) -> Unit {
    override fun invoke(deviceId: String?) {
        apiLayer.executeApi(
            DeleteSavedOptionApiObject(
                apiLayer.payuBizparams, apiLayer.payUPaymentParams,
                deviceId ?: "", paymentOption, deleteListener
            )
        )
    }
}
