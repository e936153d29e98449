/*
 * Runs one tick of a timer-driven poll of a transaction-status API, with all of its state kept in
 * TxnStatusChecker's shared fields. Every 23 ticks it schedules a fresh hash and then counts the
 * tick. After 90 ticks it reports a timeout. With no hash it tolerates 5 ticks before reporting an
 * error. Otherwise it takes key and txnid from the session post data and POSTs the stored request
 * body with date and HMAC-style authorization headers; ResponseHandler receives the reply.
 * TxnStatusChecker.buildStatusRequest and onHashGenerated must have filled requestBody, date,
 * merchantKey and hash for a tick to send anything.
 */
package com.payu.otpassist.apis

import android.os.Handler
import android.os.Looper
import com.payu.otpassist.OtpAssistSession
import com.payu.otpassist.models.ErrorDetails
import com.payu.otpassist.models.UrlEnvironment
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import java.util.HashMap
import java.util.StringTokenizer
import java.util.TimerTask

class HashCheckTask : TimerTask() {
    override fun run() {
        val taskTickCount = 23 // interval in ticks for hash regeneration

        // This check comes before the increment, so the reset fires when tickCount is 23, 46 or
        // 69. Zero is skipped so the first tick never resets. An empty hash is skipped so a
        // pending hash request is not restarted. Because of the 500 ms delay, this tick still
        // sends with the old hash.
        if (TxnStatusChecker.tickCount != 0 && TxnStatusChecker.tickCount % taskTickCount == 0 && !TxnStatusChecker.hash.isNullOrEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({ resetState() }, 500)
        }

        // Counting before the limit check means the 91st run, when tickCount becomes 91, reports
        // the timeout.
        TxnStatusChecker.tickCount++

        if (TxnStatusChecker.tickCount > 90) { //setting limit for polling api
            TxnStatusChecker.reportError(1005, "Api is timed-out")
        } else {
            if (TxnStatusChecker.hash.isNullOrEmpty()) {
                // retryCount counts ticks that find no hash. Five are tolerated, the sixth reports
                // 1001, and resetState sets it back to 0.
                if (TxnStatusChecker.retryCount < 5) {
                    TxnStatusChecker.retryCount++
                } else {
                    TxnStatusChecker.reportError(1001, "Hash is null or empty, please verify.")
                }
            } else {
                // Extract key and txnid from post data
                val postData = OtpAssistSession.config?.postData ?: ""
                // Parses form-style pairs, e.g. "key=K1&txnid=T1&flag" gives key to K1, txnid to
                // T1 and flag to "". For "a=b=c" only "b" is kept, and values are not URL-decoded.
                val responseMap = HashMap<String, String>()
                val tokens = StringTokenizer(postData, "&")
                while (tokens.hasMoreTokens()) {
                    val pair = tokens.nextToken().split("=").toTypedArray()
                    if (pair.isNotEmpty()) {
                        responseMap[pair[0]] = if (pair.size > 1) pair[1] else ""
                    }
                }
                // Used only for validation; the authorization header uses
                // TxnStatusChecker.merchantKey, which buildStatusRequest sets.
                val merchantKey = responseMap["key"]
                val txnId = responseMap["txnid"]

                // Validate merchant key and txnid
                val validationError = when {
                    // The key is checked first, so when both values are missing only code 1002 is
                    // reported.
                    merchantKey.isNullOrEmpty() -> ErrorDetails().apply {
                        code = 1002
                        message = "Merchant key is null or empty, please verify."
                    }
                    txnId.isNullOrEmpty() -> ErrorDetails().apply {
                        code = 1003
                        message = "TxnId is null or empty, please verify."
                    }
                    else -> null
                }

                if (validationError != null) {
                    // Each non-null branch of the when above sets both code and message.
                    TxnStatusChecker.reportError(validationError.code!!, validationError.message!!)
                } else if (OtpAssistSession.config != null) {
                    // Proceed with valid data
                    val config = OtpAssistSession.config?.isProduction ?: false
                    // Fixed to INFO, so production always takes the first branch of the when
                    // below.
                    val environment = UrlEnvironment.INFO
                    val baseUrl = if (config) {
                        when (environment) {
                            UrlEnvironment.INFO -> "https://info.payments.example/"
                            else -> "https://secure.payments.example/"
                        }
                    } else {
                        "https://test.payments.example/"
                    }

                    val payUNetworkData = PayUNetworkData().apply {
                        url = baseUrl + "sdk/transaction"
                        timeOut = 5
                        // A missing request body is sent as an empty string.
                        request = TxnStatusChecker.requestBody ?: ""
                        contentType = "application/json"
                        headers = HashMap<String, String>().apply {
                            put("date", TxnStatusChecker.date ?: "")
                            // The signature is the hash of the request body and the same date
                            // string sent in the date header, so both come from one requestHash
                            // call.
                            put(
                                "authorization",
                                "hmac username=\"${TxnStatusChecker.merchantKey}\", algorithm=\"sha512\", headers=\"date\", signature=\"${TxnStatusChecker.hash}\""
                            )
                        }
                        requestType = "POST"
                    }

                    val payuNetworkHandler = PayUNetworkHandler()
                    TxnStatusChecker.viewModel?.logRequest(
                        payUNetworkData.url,
                        payUNetworkData.request,
                        payUNetworkData.requestType
                    )
                    payuNetworkHandler.executeApi(payUNetworkData, ResponseHandler())
                }
            }
        }
    }

    companion object {
        /**
         * Clears the hash before asking for a new one, so ticks in between use the retry count
         * until onHashGenerated stores the new value.
         */
        fun resetState() {
            TxnStatusChecker.retryCount = 0
            TxnStatusChecker.hash = null
            TxnStatusChecker.requestHash(TxnStatusChecker.requestBody)
        }
    }
}
