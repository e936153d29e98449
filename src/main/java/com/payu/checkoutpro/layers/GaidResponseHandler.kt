/*
 * Passes the advertising ID to the fetch listener as a string; a null info or id reaches the
 * listener as "null".
 */
package com.payu.checkoutpro.layers

import com.payu.base.listeners.OnFetchGaidListener
import com.payu.base.models.GoogleAdIdInfo

class GaidResponseHandler(private val gaidListener: OnFetchGaidListener) :
    (GoogleAdIdInfo?) -> Unit {
    override fun invoke(info: GoogleAdIdInfo?) {
        gaidListener.onFetchGaidResponse(info?.info?.id.toString())
    }
}
