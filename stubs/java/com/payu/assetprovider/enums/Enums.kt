// Stand-in for the PayU asset library's enums (DrawableType, ImageType) that ImageFetchTask uses.
package com.payu.assetprovider.enums

enum class DrawableType { Bitmap, PictureDrawable }

enum class ImageType { SVG }
