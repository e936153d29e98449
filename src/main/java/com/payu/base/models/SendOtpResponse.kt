/*
 * Holds a non-null Long bankId together with an OlwAPIResponse.
 */
package com.payu.base.models

data class SendOtpResponse(
    val bankId: Long,
    val olwAPIResponse: OlwAPIResponse
)
