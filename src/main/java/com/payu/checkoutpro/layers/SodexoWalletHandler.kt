/*
 * Handles a Sodexo response. It replaces the first SODEXO entry in the shared quick options list
 * with a payment mode built from the response. It then sends the whole list to the callback
 * through ApiResponseHolder.sendResponse.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.utils.ApiResponseHolder
import com.payu.checkoutpro.utils.QuickOptionsUtils
import com.payu.india.Model.PayuResponse

class SodexoWalletHandler(
    private val callback: (Any) -> Unit
) : (PayuResponse?) -> Unit {
    override fun invoke(response: PayuResponse?) {
        if (QuickOptionsUtils.quickOptionsList != null && QuickOptionsUtils.quickOptionsList.isNotEmpty()) {
            // i counts the entries before the current one, so set replaces that same slot; it
            // advances only past non-matching entries.
            var i = 0
            for (paymentMode in QuickOptionsUtils.quickOptionsList) {
                if (paymentMode.type == PaymentType.SODEXO) {
                    QuickOptionsUtils.quickOptionsList?.set(i, QuickOptionsUtils.getSodexoPaymentMode(response))
                    val quickPaymentObject = QuickOptionsModel()
                    quickPaymentObject.quickOptionsList = QuickOptionsUtils.quickOptionsList
                    val apiResponse = PayUApiResponse(
                        callback, false, quickPaymentObject
                    )
                    ApiResponseHolder.sendResponse(apiResponse)
                    break
                }
                i++
            }
        }
    }
}
