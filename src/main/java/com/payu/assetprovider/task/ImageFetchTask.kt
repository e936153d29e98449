/*
 * Downloads the image at the URL given as the first argument on a background thread and wraps it
 * in an ImageDetails. The URL path decides how the stream is decoded. SVG paths become a
 * PictureDrawable, and any other path is decoded as a Bitmap. An invalid URL or any exception
 * yields an ImageDetails with both fields null, and the connection is always released.
 */
package com.payu.assetprovider.task

import android.graphics.BitmapFactory
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.webkit.URLUtil
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.enums.ImageType
import com.payu.assetprovider.model.ImageDetails
import com.payu.assetprovider.svgHandler.SvgDecoder
import com.payu.assetprovider.task.base.BaseAsyncTask
import java.net.HttpURLConnection
import java.net.URL

internal class ImageFetchTask : BaseAsyncTask<String, Void, ImageDetails>(){
    override fun doInBackground(vararg params: String?): ImageDetails {
        // Only params[0] is read; an empty call or a malformed URL returns the both-null result
        // instead of throwing.
        if(params.isEmpty() || !URLUtil.isValidUrl(params[0].toString())) {
            Log.d(ImageFetchTask::class.simpleName, "Exception invalid url  ")
            return ImageDetails(drawableType = null, iconDrawable = null)
        }

        val url = URL(params[0])
        var connection: HttpURLConnection? = null

        return try {
            connection = url.openConnection() as HttpURLConnection
            connection.connect()

            // url.path excludes the query, so "/icons/bank.svg?v=2" still ends with "svg" and
            // takes the SVG branch.
            return if (url.path.endsWith(ImageType.SVG.name.lowercase())) {
                val drawable = PictureDrawable(SvgDecoder.fromInputStream(connection.inputStream).toPicture())
                ImageDetails(drawableType = DrawableType.PictureDrawable, iconDrawable = drawable)
            } else {
                // BitmapFactory.decodeStream returns null for undecodable data, giving a Bitmap
                // type with a null drawable.
                ImageDetails(
                    drawableType = DrawableType.Bitmap,
                    iconDrawable = BitmapFactory.decodeStream(connection.inputStream)
                )
            }
        } catch (e: Exception) {
            Log.d(ImageFetchTask::class.simpleName, "Exception while Fetching Image : ${e.message}")
            ImageDetails(drawableType = null, iconDrawable = null)
        } finally {
            // Runs on success and failure alike; connection stays null if openConnection itself
            // threw.
            connection?.disconnect()
        }
    }
}
