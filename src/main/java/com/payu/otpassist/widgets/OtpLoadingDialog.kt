/*
 * Builds a full-screen dialog that shows an animated loader for OTP work. Its constructor inflates
 * the progress layout, starts the loader animation on the loader image and sets the dismissal
 * rules.
 */
package com.payu.otpassist.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.payu.otpassist.R
import com.payu.otpassist.utils.LoaderUtils

/**
 * A custom dialog class that displays a loading spinner for OTP-related operations.
 * This dialog provides a visual indication to the user that an operation is in progress
 * by showing a message and an animated loading indicator.
 */
class OtpLoadingDialog(context: Context) : Dialog(context, R.style.Theme_AppCompat_Light_NoActionBar) {

    /**
     * Initialize the dialog with a custom layout and loading animation.
     * Sets up the dialog's UI components, configures its behavior, and applies the loading animation.
     */
    init {
        // The context must be an Activity, otherwise this cast throws. The Activity is passed on
        // to the loader animation.
        val activity: Activity = context as Activity
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater?.inflate(R.layout.payu_prog_dialog_otpassist, null, false)
        dialogView?.apply {
            // Inside apply, this call resolves to Dialog.setContentView with the inflated view.
            setContentView(this)
            (findViewById<View>(R.id.tvMessage) as? TextView)?.let { textView ->
            }
            (findViewById<View>(R.id.upi_payu_loader) as? AppCompatImageView)?.let { imageView ->
                imageView.run {
                    // The animation only starts if the layout contains the loader image as an
                    // AppCompatImageView.
                    LoaderUtils.animate(this, activity)
                }
            }
        }
        // Back press can dismiss the dialog, but taps outside it cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
