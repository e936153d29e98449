// Stand-in for PayU OTP Assist's session (com.payu.otpassist.OtpAssistSession): the config and
// merchant callback the given status checker reads and calls.
package com.payu.otpassist

import com.payu.otpassist.listeners.PayUHashGenerationListener

object OtpAssistSession {
    var config: Config? = null
    var callback: Callback? = null

    class Config(var postData: String?, var isProduction: Boolean?)

    interface Callback {
        fun onPaymentSuccess(merchantResponse: String?, payuResponse: String?)
        fun onPaymentFailure(merchantResponse: String?, payuResponse: String?)
        fun onError(errorCode: String, errorMessage: String?)
        fun generateHash(map: HashMap<String, String>, hashGenerationListener: PayUHashGenerationListener)
    }
}
