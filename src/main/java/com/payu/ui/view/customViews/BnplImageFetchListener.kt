/*
 * Puts each image delivered by the fetch callback into the given PhoneUpiView's ivBnpl view
 * through ImageViewUtils.setImage.
 */
package com.payu.ui.view.customViews

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.ui.model.utils.ImageViewUtils

internal class BnplImageFetchListener(private val view: PhoneUpiView) : OnFetchImageListener {
    override fun onImageGenerated(result: ImageDetails) {
        ImageViewUtils.setImage(view.ivBnpl, result)
    }
}
