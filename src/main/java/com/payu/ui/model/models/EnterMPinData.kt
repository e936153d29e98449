/*
 * Mutable data holder grouping bank details, balance, MPIN hint and length, button texts and
 * display flags.
 */
package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

/**
 * Only bankIcon has a default (null); every other property must be passed.
 */
data class EnterMPinData(
    var bankName: String,
    var currentBalance: Double,
    var bankIcon: Int? = null,
    var mPinHint: String,
    var mPinLength: Int,
    var reActionDescText: String,
    var reActionText: String,
    var actionText: String,
    var topUpAmountNeeded: Double,
    var showInsufficientTag: Boolean,
    var showTopUpAmountConfirmation: Boolean,
    var showSecondaryButton: Boolean,
    var paymentOption: OlwPaymentOption
)
