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

        // Only responses whose code is neither 0 nor 504 are parsed; the others are logged and
        // dropped.
        if (errorCode != 0 && errorCode != 504) {
            val responseJson = JSONObject(response)
            val statusModel = CheckTxnStatusModel().apply {
                status = responseJson.optInt("status")
                message = responseJson.optString("message")
                // Only the first element of "result" is kept; an absent array gives an empty
                // string, which is non-null, so the status checker still tries to parse it.
                result = responseJson.optJSONArray("result")?.get(0)?.toString() ?: ""
            }

            callback.onCheckTransactionStatusResponse(statusModel)
        }
    }
}
