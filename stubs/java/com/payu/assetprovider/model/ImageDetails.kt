// Stand-in for the PayU asset library's com.payu.assetprovider.model.ImageDetails: a fetched
// image and its drawable kind.
package com.payu.assetprovider.model

import com.payu.assetprovider.enums.DrawableType

data class ImageDetails(val drawableType: DrawableType?, val iconDrawable: Any?)
