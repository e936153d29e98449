package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

/**
 * This class is used to store the wallet card data.
 */
data class WalletCardData(

    var walletName: String,
    // The amount of money in the wallet.
    var currentBalance: Double,
    var walletIcon: Int? = null,
    var showInsufficientTag: Boolean,
    var showTopUpCard: Boolean,
    var minTopUpAmountNeeded: Double,
    var actionText: String,
    var paymentOption: OlwPaymentOption
)
