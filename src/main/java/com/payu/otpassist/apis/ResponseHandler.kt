/*
 * Turns each raw polling reply into a CheckTxnStatusModel and passes it to TxnStatusChecker, which
 * decides whether polling continues.
 */
package com.payu.otpassist.apis

import com.payu.otpassist.listeners.OtpApiCallback
import com.payu.otpassist.models.CheckTxnStatusModel
import com.payu.otpassist.network.PayUAsyncTaskResponse
import okhttp3.Headers
import org.json.JSONObject

class ResponseHandler : PayUAsyncTaskResponse {
    private val callback: OtpApiCallback = TxnStatusChecker

    override fun onPayUAsyncTaskResponse(
        requestType: String,
        response: String,
        extraResponseData: Headers?,
        errorCode: Int
    ) {

        TxnStatusChecker.viewModel?.logEvent("api", "Response: $response")

        // Every reply is logged, but only non-zero error codes other than 504 are parsed. Replies
        // with code 0 or 504 are dropped here.
        if (errorCode != 0 && errorCode != 504) {
            // A body that is not valid JSON is dropped without notifying the checker.
            val responseJson = runCatching { JSONObject(response) }.getOrNull() ?: return
            val statusModel = CheckTxnStatusModel().apply {
                // optInt gives 0 when status is absent, which the checker treats as an error and
                // uses to stop polling.
                status = responseJson.optInt("status")
                message = responseJson.optString("message")
                // Only the first element of "result" is kept; an absent or empty array gives an
                // empty string, which the status checker skips.
                result = responseJson.optJSONArray("result")?.opt(0)?.toString() ?: ""
            }

            callback.onCheckTransactionStatusResponse(statusModel)
        }
    }
}
