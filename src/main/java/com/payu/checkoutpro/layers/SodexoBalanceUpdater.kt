/*
 * Copies card details from a balance response onto the given OLW payment option, then passes the
 * option to the callback.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.OlwPaymentOption
import com.payu.india.Model.PayuResponse

class SodexoBalanceUpdater(
    private val paymentOption: OlwPaymentOption?,
    private val callback: (OlwPaymentOption?) -> Unit
) : (PayuResponse?) -> Unit {
    override fun invoke(response: PayuResponse?) {
        val sodexoCardInfo = response?.sodexoCardInfo
        paymentOption?.mPinSet = sodexoCardInfo?.olwSDKInfo?.isMPinSet ?: false
        paymentOption?.customerRegistered =
            sodexoCardInfo?.olwSDKInfo?.isCustomerRegistered ?: false
        paymentOption?.balance = sodexoCardInfo?.cardBalance ?: ""
        // Status is 1 when OLW SDK info is present; otherwise it is 0 and the card message becomes
        // errorMessage. Missing flags default to false and a missing balance to empty.
        if (sodexoCardInfo?.olwSDKInfo != null) {
            paymentOption?.fetchedStatus = 1
        } else {
            paymentOption?.fetchedStatus = 0
            paymentOption?.errorMessage = sodexoCardInfo?.msg
        }
        callback(paymentOption)
    }
}
