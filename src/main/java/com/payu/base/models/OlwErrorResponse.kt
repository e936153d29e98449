/*
 * Data holder for an error's type, message and issue code, none nullable.
 */
package com.payu.base.models

data class OlwErrorResponse(
    val errorType: String,
    val errorMessage: String,
    val issueCode: String
)
