/*
 * Applies each generated image to the PhoneUpiView's ivBnpl view, in the same way as
 * BnplImageFetchListener does.
 */
package com.payu.ui.view.customViews

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.ui.model.utils.ImageViewUtils

internal class BnplImageLoadListener(val view: PhoneUpiView) : OnFetchImageListener {
    override fun onImageGenerated(result: ImageDetails) {
        ImageViewUtils.setImage(view.ivBnpl, result)
    }
}
