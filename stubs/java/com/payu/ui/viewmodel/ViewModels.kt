// Stand-in for PayU CheckoutPro UI view models the given olw sheets use: MPinStatusViewModel
// (select a payment option) and OlwPaymentViewModel.runAfterDelay.
package com.payu.ui.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payu.base.models.OlwPaymentOption

class MPinStatusViewModel : ViewModel() {
    val selectedOption = MutableLiveData<Pair<OlwPaymentOption, Boolean>>()

    fun selectPaymentOption(paymentOption: OlwPaymentOption, enableOLWIfAvailable: Boolean = false) {
        selectedOption.value = Pair(paymentOption, enableOLWIfAvailable)
    }
}

class OlwPaymentViewModel : ViewModel() {
    companion object {
        fun runAfterDelay(delay: Long, action: () -> Unit) {
            Handler(Looper.getMainLooper()).postDelayed({ action() }, delay)
        }
    }
}
