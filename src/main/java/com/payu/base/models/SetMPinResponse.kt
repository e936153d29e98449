/*
 * Holds an OlwAPIResponse plus device, token and expiry strings, all nullable.
 */
package com.payu.base.models

data class SetMPinResponse(
    val olwAPIResponse: OlwAPIResponse?,
    val deviceId: String?,
    val token: String?,
    val tokenExpiryTime: String?,
    val mpinExpiryTime: String?
)
