/*
 * Holds three texts: a description for each of two steps and a warning.
 */
package com.payu.ui.model.models

data class MultiStepBottomSheetLoaderData(
    var step1Description: String,
    var step2Description: String,
    var warningDescription: String
)
