// Stand-in for PayU CheckoutPro's quick-options state (QuickOptionsUtils) and response holder
// (ApiResponseHolder) that the given wallet handlers update and call.
package com.payu.checkoutpro.utils

import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.india.Model.PayuResponse

object QuickOptionsUtils {
    var quickOptionsList: MutableList<PaymentMode> = ArrayList()
    var sodexoCardOption: SodexoCardOption = SodexoCardOption()

    fun getSodexoPaymentMode(response: PayuResponse?): PaymentMode {
        val option = SodexoCardOption()
        option.balance = response?.sodexoCardInfo?.cardBalance ?: ""
        option.fetchedStatus = if (response?.sodexoCardInfo != null) 1 else 0
        return PaymentMode().apply {
            type = PaymentType.SODEXO
            optionDetail = arrayListOf<PaymentOption>(option)
        }
    }
}

object ApiResponseHolder {
    var apiResponse: PayUApiResponse? = null
    var responseListener: ((Any) -> Unit)? = null

    fun sendResponse(response: PayUApiResponse) {
        apiResponse = response
        response.listener?.invoke(response.response)
    }
}
