// Stand-in for PayU OTP Assist models the given status-check pieces use.
package com.payu.otpassist.models

class CheckTxnStatusModel {
    var status: Int = 0
    var message: String? = null
    var result: String? = null
}

class ErrorDetails {
    var code: Int? = null
    var message: String? = null
}

enum class UrlEnvironment { INFO, SECURE }
