package com.payu.base.models

/**
 * Representation of the otp details for the user
 * @param mobileNumber
 * @param maskedMobileNumber
 * @param verifyOtpDesc
 * @param postVerifyAction
 *
 */
data class PayUVerifyOtpData(
    val mobileNumber: String? = null,
    val maskedMobileNumber: String? = null,
    val verifyOtpDesc: String? = null,
    val postVerifyAction: (() -> Unit)? = null
)
