// Stand-in for PayU CheckoutPro base (in.payu:payu-checkout-pro-base) models the given com.payu
// pieces and the app use: payment options, SI params, quick options, API response holder,
// error response. Data holders only.
package com.payu.base.models

open class CardBinInfo

open class SelectedOfferInfo

/**
 * Only two bank-account fields exist in this stub, while the library's option carries more, such
 * as its bank name and payment type.
 */
open class PaymentOption {
    var accountNumber: String? = null
    var ifscCode: String? = null
}

class PayUBeneficiaryDetail {
    var beneficiaryName: String? = null
    var beneficiaryAccountNumber: String? = null
    var beneficiaryIfsc: String? = null
    var beneficiaryAccountType: String? = null
    var verificationMode: PayUBeneficiaryVerificationMode? = null
}

class NBOptions : PaymentOption() {
    var beneficiaryDetails: PayUBeneficiaryDetail? = null
}

open class SodexoCardOption : PaymentOption() {
    var balance: String = ""
    var fetchedStatus: Int = 0
    @set:JvmName("setSodexoMPinSet")
    var mPinSet: Boolean = false
}

enum class PayUBillingLimit { ON, BEFORE, AFTER }

enum class PayUBillingRule { MAX, EXACT }

class PayUSIParams {
    var isPreAuthTxn: Boolean = false
    var isFreeTrial: Boolean = false
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: String? = null
    var billingInterval: Int? = null
    var remarks: String? = null
    var billingDate: String? = null
    var billingLimit: PayUBillingLimit? = null
    var billingRule: PayUBillingRule? = null
}

enum class PaymentType { CARD, NB, WALLET, UPI, CLOSED_LOOP_WALLET, SODEXO }

enum class PaymentState { Default, INTENT, VPAEligibility }

class PaymentMode {
    var type: PaymentType? = null
    var optionDetail: ArrayList<PaymentOption>? = null
}

class QuickOptionsModel {
    var quickOptionsList: MutableList<PaymentMode>? = null
}

class PayUApiResponse(val listener: ((Any) -> Unit)?, val isError: Boolean, val response: Any)

class GoogleAdIdInfo(val info: Info?) {
    class Info(val id: String?)
}

data class ImageDetails(val image: Any? = null)

class ErrorResponse() {
    var errorMessage: String? = null
    var errorCode: Int? = null

    constructor(errorMessage: String?, errorCode: Int?) : this() {
        this.errorMessage = errorMessage
        this.errorCode = errorCode
    }
}
