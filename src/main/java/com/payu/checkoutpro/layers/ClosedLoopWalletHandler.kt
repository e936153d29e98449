/*
 * Handles a closed-loop wallet balance response. It finds the first CLOSED_LOOP_WALLET entry in
 * the shared QuickOptionsUtils.quickOptionsList, sets its option detail to a single
 * SodexoCardOption carrying the fetched balance, and writes the entry back. It then sends the
 * whole list to the callback through a PayUApiResponse. QuickOptionsUtils.sodexoCardOption is
 * shared state that this handler overwrites. ApiResponseHolder keeps the listener only while it
 * runs. Nothing is sent when the list is empty or has no such entry.
 */
package com.payu.checkoutpro.layers

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SodexoCardOption
import com.payu.checkoutpro.utils.ApiResponseHolder
import com.payu.checkoutpro.utils.QuickOptionsUtils
import com.payu.india.Model.PayuResponse

class ClosedLoopWalletHandler(
    private val callback: (Any) -> Unit
) : (PayuResponse?) -> Unit {
    override fun invoke(data: PayuResponse?) {

        if (QuickOptionsUtils.quickOptionsList != null && QuickOptionsUtils.quickOptionsList.isNotEmpty()) {
            for ((index, value) in QuickOptionsUtils.quickOptionsList.withIndex()) {
                val paymentMode: PaymentMode = value

                if (paymentMode.type == PaymentType.CLOSED_LOOP_WALLET) {

                    // The existing first detail is reused when it is a SodexoCardOption; otherwise
                    // a new one is made, so the entry always ends up with a card option.
                    QuickOptionsUtils.sodexoCardOption =
                        if (paymentMode.optionDetail?.isNotEmpty() == true) {
                            paymentMode.optionDetail?.get(0) as? SodexoCardOption
                                ?: SodexoCardOption()
                        } else SodexoCardOption()
                    QuickOptionsUtils.sodexoCardOption.fetchedStatus = 0

                    // set the balance and fetch status of the closed loop wallet card
                    when {
                        // Status becomes 1 only for a numeric balance: "12.5" sets balance and
                        // status 1, while "N/A" or empty leaves status 0 and keeps whatever
                        // balance the option held.
                        data?.sodexoCardInfo?.cardBalance?.isNotEmpty() == true
                                && data.sodexoCardInfo?.cardBalance
                            ?.toDoubleOrNull() != null -> {
                            QuickOptionsUtils.sodexoCardOption.balance = data.sodexoCardInfo.cardBalance
                            QuickOptionsUtils.sodexoCardOption.fetchedStatus = 1
                        }
                    }

                    val olwSdkInArrayList: ArrayList<PaymentOption> = ArrayList<PaymentOption>()
                    olwSdkInArrayList.add(QuickOptionsUtils.sodexoCardOption)
                    paymentMode.optionDetail = olwSdkInArrayList
                    QuickOptionsUtils.quickOptionsList[index] = paymentMode

                    //send api response
                    val quickData = QuickOptionsModel()
                    quickData.quickOptionsList = QuickOptionsUtils.quickOptionsList
                    val apiResponse = PayUApiResponse(
                        callback, false, quickData
                    )
                    ApiResponseHolder.apiResponse = apiResponse
                    val listener = apiResponse.listener
                    ApiResponseHolder.responseListener = listener
                    listener?.invoke(apiResponse.response)
                    // The listener is cleared right after it runs, and break stops the loop at the
                    // first matching entry.
                    ApiResponseHolder.responseListener = null
                    break
                }
            }
        }
    }
}
