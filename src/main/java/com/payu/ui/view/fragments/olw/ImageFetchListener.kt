/*
 * Receives a fetched image and passes it, with the sheet's imageView, to ImageViewUtils.setImage
 * for display.
 */
package com.payu.ui.view.fragments.olw

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.ui.model.utils.ImageViewUtils

class ImageFetchListener(private val sheet: SetMPinBottomSheet) : OnFetchImageListener {
    override fun onImageGenerated(result: ImageDetails) {
        ImageViewUtils.setImage(sheet.imageView, result)
    }
}
