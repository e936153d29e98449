// Stand-in for the PayU asset library's SVG decoder: reads the stream and gives an empty Picture
// (no SVG rendering here).
package com.payu.assetprovider.svgHandler

import android.graphics.Picture
import java.io.InputStream

class SvgDecoder private constructor(val text: String) {
    fun toPicture(): Picture = Picture()

    companion object {
        @JvmStatic
        fun fromInputStream(input: InputStream): SvgDecoder = SvgDecoder(input.bufferedReader().readText())
    }
}
