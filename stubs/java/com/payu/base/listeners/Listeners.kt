// Stand-in for PayU CheckoutPro base listeners the given com.payu pieces implement or pass on.
package com.payu.base.listeners

import com.payu.base.models.ImageDetails

interface OnFetchImageListener {
    fun onImageGenerated(result: ImageDetails)
}

interface OnFetchGaidListener {
    fun onFetchGaidResponse(gaid: String)
}

interface OnDeleteSavedOptionListener
