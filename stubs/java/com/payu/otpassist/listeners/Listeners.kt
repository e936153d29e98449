// Stand-in for PayU OTP Assist listeners the given TxnStatusChecker implements.
package com.payu.otpassist.listeners

import com.payu.otpassist.models.CheckTxnStatusModel

interface OtpApiCallback {
    fun onCheckTransactionStatusResponse(checkTxnStatusModel: CheckTxnStatusModel)
}

interface PayUHashGenerationListener {
    fun onHashGenerated(map: HashMap<Any, Any>)
}
