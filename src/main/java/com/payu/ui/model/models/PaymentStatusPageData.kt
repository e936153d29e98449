/*
 * Mutable data holder for a payment status view: icon resource, texts, note lines, dismiss
 * interval and note flag.
 */
package com.payu.ui.model.models

data class PaymentStatusPageData(
    var statusIcon: Int,
    var title: String,
    var message: String,
    var noteMessage1: String,
    var noteMessage2: String? = null,
    var actionText: String,
    var footerInfo: String,
    var dismissInterval: Long,
    var showNote: Boolean
)
