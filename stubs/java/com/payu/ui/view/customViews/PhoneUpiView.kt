// Stand-in for PayU CheckoutPro UI's PhoneUpiView: the phone/UPI entry with its Verify button and
// BNPL logo, as the given text watcher and image listeners use it.
package com.payu.ui.view.customViews

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.regex.Pattern

class PhoneUpiView(context: Context) : LinearLayout(context) {
    val etPhoneAndUPI: EditText = EditText(context)
    val tvVerifyBtn: TextView = TextView(context)
    val ivBnpl: ImageView = ImageView(context)
    val upiPattern: Pattern = Pattern.compile("^[\\w.\\-]{2,256}@[a-zA-Z]{2,64}$")
    var isUpiMode: Boolean = false
    var upiText: String? = null
    var phoneText: String? = null

    init {
        addView(etPhoneAndUPI)
        addView(tvVerifyBtn)
        addView(ivBnpl)
    }
}
