/*
 * Mutable holder of three optional parts, each null by default.
 */
package com.payu.base.models

data class BinBaseDetails(
    var cardBinInfo : CardBinInfo? = null,
    var selectedOfferInfo : SelectedOfferInfo? = null,
    var feeCombinations : FeeCombinations? = null
)
