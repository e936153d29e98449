// Stand-in for PayU CheckoutPro UI models the given com.payu pieces use: list sections, the
// status bottom-sheet data and the set-MPIN data.
package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

sealed class AdapterViewSections {
    data class LoginSection(val phoneNumber: String?) : AdapterViewSections()
    data class OTMMessageView(val title: String?, val subTitle: String?) : AdapterViewSections()
}

data class SimpleStatusBottomSheetData(
    val title: String,
    val message: String,
    val statusIcon: Int,
    val bgColor: Int,
    val dismissInterval: Long,
    val paymentOption: OlwPaymentOption,
    val isSetMPinSuccess: Boolean = false,
    val postDelayAction: (() -> Unit)? = null
)

class SetMPinData
