/*
 * Each constant pairs a callback method name with an event type and status; Cancel reports
 * Failure.
 */
package com.payu.ui.model.utils

internal enum class CPCallbackType(val method: String, val eventType:String, val status:String) {
    Success("onPaymentSuccess", "Info", "Success"),
    Failure("onPaymentFailure", "Error", "Failure"),
    Cancel("onPaymentCancel", "Cancel", "Failure"),
    Error("onError", "Error", "Failure")
}
