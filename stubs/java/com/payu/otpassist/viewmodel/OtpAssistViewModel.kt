// Stand-in for PayU OTP Assist's OtpAssistViewModel: the state and calls the given timer,
// custom-tab and status-check pieces use.
package com.payu.otpassist.viewmodel

import android.content.Context
import android.util.Log
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsSession
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class OtpAssistViewModel(val applicationContext: Context) : ViewModel() {
    val timerFinished = MutableLiveData<Boolean>()
    val otpTimerText = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val pending = MutableLiveData<Boolean>()
    val buttonText = MutableLiveData<String>()
    val result = MutableLiveData<String>()
    var openedInBrowser: Boolean = false
    var navigationEvent: Int = 0
    var customTabsClient: CustomTabsClient? = null
    var customTabsSession: CustomTabsSession? = null
    var url: String? = null
    var isVisible: Boolean = false

    fun setButtonText(text: String) {
        buttonText.value = text
    }

    fun showResult(response: String) {
        result.postValue(response)
    }

    fun logRequest(url: String, request: String, requestType: String) {
        Log.d("OtpAssist", "$requestType $url $request")
    }

    fun logEvent(key: String, value: String) {
        Log.d("OtpAssist", "$key: $value")
    }
}
