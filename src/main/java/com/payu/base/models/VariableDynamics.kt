/*
 * Pairs a combinationKey with an ibiboCode, both non-null strings.
 */
package com.payu.base.models

data class VariableDynamics(
    val combinationKey: String,
    val ibiboCode: String
)
