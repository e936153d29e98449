/*
 * Counts down the OTP wait in one-second steps and pushes a label into OtpAssistViewModel. On each
 * tick it writes the remaining whole seconds into otpTimerText. On finish it sets timerFinished
 * and switches the button text to the submit-OTP string.
 */
package com.payu.otpassist.viewmodel

import android.os.CountDownTimer
import android.text.format.DateUtils
import com.payu.otpassist.R

/**
 * Countdown timer for OTP entry.
 * It ticks every second, updating the timer text, and when it finishes it marks the
 * timer as finished and sets the submit button text.
 */
class OtpCountdownTimer(private val viewModel: OtpAssistViewModel, otpTimerDelay: Long) : CountDownTimer(
    otpTimerDelay, DateUtils.SECOND_IN_MILLIS) {
    /**
     * Called when the countdown ends; marks the timer as finished and sets the
     * submit button text.
     */
    override fun onFinish() {
        // This assigns a value directly, so it must run on a thread that is allowed to set these
        // holders.
        viewModel.timerFinished.value = true
        viewModel.setButtonText(viewModel.applicationContext.getString(R.string.payu_submit_otp))
    }

    /**
     * Called when the timer ticks, updating the timer text display.
     *
     * @param millisUntilFinished The remaining time in milliseconds
     */
    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction: 4500 ms remaining shows as 4.
        viewModel.otpTimerText.value = viewModel.applicationContext.getString(R.string.payu_tap_to_enter_otp, (millisUntilFinished / DateUtils.SECOND_IN_MILLIS))
    }
}
