/*
 * A singleton holding the polling state that HashCheckTask and ResponseHandler share. It builds
 * the status request body, asks the merchant callback for a hash, and on each response either
 * keeps polling or stops and reports success, failure or an error. buildStatusRequest sets
 * requestBody, merchantKey and date and then requests the hash; onHashGenerated stores the hash
 * that later ticks read. The timer field also guards the final outcome: the first one cancels and
 * nulls it, and later outcomes skip the session callback.
 */
package com.payu.otpassist.apis

import android.os.Handler
import android.os.Looper
import com.payu.otpassist.OtpAssistSession
import com.payu.otpassist.listeners.OtpApiCallback
import com.payu.otpassist.listeners.PayUHashGenerationListener
import com.payu.otpassist.models.CheckTxnStatusModel
import com.payu.otpassist.viewmodel.OtpAssistViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.StringTokenizer
import java.util.TimeZone
import java.util.Timer
import org.json.JSONObject

object TxnStatusChecker : OtpApiCallback, PayUHashGenerationListener {
    var viewModel: OtpAssistViewModel? = null
    var retryCount = 0
    var tickCount = 0
    var hash: String? = null
    var merchantKey: String? = null
    var date: String? = null
    var requestBody: String? = null
    /**
     * Created once with the object; after a final outcome it stays null, because nothing in this
     * object recreates it.
     */
    var timer: Timer? = Timer()

    override fun onHashGenerated(map: HashMap<Any, Any>) {
        // The key must match the hashName set in requestHash; a value that is not a String makes
        // this cast throw.
        val hashStr = map["check_secure_txn_status"] as String?
        if (!hashStr.isNullOrEmpty()) {
            hash = hashStr
        } else {
            reportError(1001, "Hash is null or empty, please verify.")
        }
    }

    override fun onCheckTransactionStatusResponse(checkTxnStatusModel: CheckTxnStatusModel) {
        // Status 0 also covers a reply without a status field, and it ends polling through
        // onError.
        if (checkTxnStatusModel.status == 0) {
            if (timer != null) {
                timer?.cancel()
                timer = null
                OtpAssistSession.callback?.onError(checkTxnStatusModel.status.toString(), checkTxnStatusModel.message)
            }
        } else if(!checkTxnStatusModel.result.isNullOrEmpty()) {
            // result holds the JSON text of the first result element; getString throws if it has
            // no "status" field.
            val resultJson = JSONObject(checkTxnStatusModel.result)
            viewModel?.loading?.value = false
            // "pending" only raises the pending flag when the view is visible and polling goes on;
            // any status other than "pending" or "success" ends as a failure.
            when (resultJson.getString("status")) {
                "pending" -> viewModel?.takeIf { it.isVisible }?.pending?.value = true
                "success" -> {
                    viewModel?.showResult(checkTxnStatusModel.result ?: "")
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        // The same result string is passed as both arguments.
                        OtpAssistSession.callback?.onPaymentSuccess(checkTxnStatusModel.result, checkTxnStatusModel.result)
                    }
                }
                else -> {
                    viewModel?.showResult(checkTxnStatusModel.result ?: "")
                    if (timer != null) {
                        timer?.cancel()
                        timer = null
                        OtpAssistSession.callback?.onPaymentFailure(checkTxnStatusModel.result, checkTxnStatusModel.result)
                    }
                }
            }
        }
    }

    /**
     * Post data "key=K1&txnid=T1" gives the body {"txnId":["T1"]}. A missing txnid gives
     * {"txnId":[""]}, and a missing key stores an empty merchantKey.
     */
    fun buildStatusRequest() {
        val command = "check_secure_txn_status"
        val response: String? =
            if (command == "check_secure_txn_status") {
                val postData = OtpAssistSession.config?.postData ?: ""
                val responseMap = HashMap<String, String>()
                val tokens = StringTokenizer(postData, "&")
                while (tokens.hasMoreTokens()) {
                    val pair = tokens.nextToken().split("=").toTypedArray()
                    if (pair.isNotEmpty()) {
                        responseMap[pair[0]] = if (pair.size > 1) pair[1] else ""
                    }
                }
                // Check if key and txnid are available in the responseMap
                val merchantKey =
                    if (responseMap.containsKey("key")) responseMap["key"].toString() else ""
                val txnId = if (responseMap.containsKey("txnid")) responseMap["txnid"].toString() else ""
                merchantKey.let { mKey->
                    TxnStatusChecker.merchantKey = mKey
                }
                "{\"txnId\":[\"$txnId\"]}"
            } else null
        // Stored so resetState can hash the same body again and HashCheckTask can send it.
        requestBody = response
        requestHash(response)
    }

    fun requestHash(jsonString: String?) {
        val map = HashMap<String, String>()
        val calendar = Calendar.getInstance()
        val date = Date()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.time = date
        // the formatter below renders this instant in UTC
        val utcDate = calendar.time
        // The format uses an English locale and UTC, so day and month names do not follow the
        // device locale.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // Stored for the date header, which must be the exact string that went into the hashed
        // text.
        TxnStatusChecker.date = sdf.format(utcDate)
        // The hashed text is the body, a pipe, the date and a trailing pipe; a null body becomes
        // empty.
        val hashString = (jsonString ?: "") + "|" + TxnStatusChecker.date + "|"
        map["hashString"] = hashString
        map["hashName"] = "check_secure_txn_status"

        // With no session callback no hash arrives, and HashCheckTask eventually reports 1001
        // after its retries.
        OtpAssistSession.callback?.generateHash(map, this)
    }


    /**
     * showResult and logEvent run on every call, but only the first call while the timer exists
     * dispatches the error. Dispatch is posted to the main looper because the call may come from
     * the timer thread.
     */
    fun reportError(code: Int, errorMessage: String) {
        viewModel?.showResult("")
        if (timer != null) {
            timer?.cancel()
            timer = null
            Handler(Looper.getMainLooper()).post {
                dispatchError(code, errorMessage)
            }
        }
        viewModel?.logEvent("otp_assist_event", "error")
    }

    private fun dispatchError(code: Int, message: String) {
        // Dispatch the error to the UI or notify as needed
        OtpAssistSession.callback?.onError(code.toString(), message)
    }
}
