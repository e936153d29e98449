// Stand-in for PayU CheckoutPro UI helpers the given com.payu pieces call: ImageViewUtils.setImage,
// Utils.isValidNumberFormat, ViewUtils.enableView/disableView.
package com.payu.ui.model.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.payu.base.models.ImageDetails

object ImageViewUtils {
    fun setImage(imageView: ImageView?, imageDetails: ImageDetails) {
        when (val image = imageDetails.image) {
            is Bitmap -> imageView?.setImageBitmap(image)
            is Drawable -> imageView?.setImageDrawable(image)
            is Int -> imageView?.setImageResource(image)
        }
    }
}

object Utils {
    fun isValidNumberFormat(text: String): Boolean = text.isNotEmpty() && text.all { it.isDigit() }
}

object ViewUtils {
    fun enableView(view: View) {
        view.isEnabled = true
        view.alpha = 1f
    }

    fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.5f
    }
}
