// Stand-in for PayU OTP Assist's network layer. PayU is billing and can't be reached here:
// executeApi sends nothing and answers every status check with a failed transaction.
package com.payu.otpassist.network

import okhttp3.Headers

class PayUNetworkData {
    var url: String = ""
    var timeOut: Int = 0
    var request: String = ""
    var contentType: String = ""
    var headers: HashMap<String, String> = HashMap()
    var requestType: String = ""
}

interface PayUAsyncTaskResponse {
    fun onPayUAsyncTaskResponse(requestType: String, response: String, extraResponseData: Headers?, errorCode: Int)
}

class PayUNetworkHandler {
    fun executeApi(data: PayUNetworkData, response: PayUAsyncTaskResponse) {
        response.onPayUAsyncTaskResponse(
            data.requestType,
            "{\"status\":1,\"message\":\"\",\"result\":[{\"status\":\"failure\"}]}",
            null,
            200
        )
    }
}
