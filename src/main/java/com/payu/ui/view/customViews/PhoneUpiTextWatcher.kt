/*
 * After each edit, this watcher enables or disables the PhoneUpiView's verify button based on the
 * field's input type, then saves the text as the UPI or the phone value.
 */
package com.payu.ui.view.customViews

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.payu.ui.model.utils.ViewUtils

internal class PhoneUpiTextWatcher(private val paymentView: PhoneUpiView) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        // Numeric input needs at least 10 chars, and email-type input must fully match upiPattern;
        // any other input type enables the button.
        if ((paymentView.etPhoneAndUPI.inputType == InputType.TYPE_CLASS_NUMBER && (editable.toString().length < 10)) ||
            (paymentView.etPhoneAndUPI.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) && !paymentView.upiPattern.matcher(paymentView.etPhoneAndUPI.text.toString()).matches())) {
            ViewUtils.disableView(paymentView.tvVerifyBtn)
        } else {
            ViewUtils.enableView(paymentView.tvVerifyBtn)
        }
        // isUpiMode selects which stored text this edit updates.
        if(paymentView.isUpiMode){
            paymentView.upiText = paymentView.etPhoneAndUPI.text.toString()
        } else {
            paymentView.phoneText = paymentView.etPhoneAndUPI.text.toString()
        }

    }
}
