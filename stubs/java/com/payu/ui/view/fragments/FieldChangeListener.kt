// Stand-in for PayU CheckoutPro UI's FieldChangeListener: the callback CardFormatTextWatcher makes.
package com.payu.ui.view.fragments

interface FieldChangeListener {
    fun onFieldChanged(viewId: Int, text: String)
}
