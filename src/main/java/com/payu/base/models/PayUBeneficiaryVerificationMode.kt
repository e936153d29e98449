/*
 * Lists beneficiary verification modes, each with a display name and the codes sent in two
 * different API parameters, and maps incoming text back to a mode.
 */
package com.payu.base.models

import java.util.Locale

/**
 * Enum to define the supported Beneficiary Verification Modes.
 */
enum class PayUBeneficiaryVerificationMode(
    val modeName: String,
    val gcdApiParam: String,
    val paymentApiParam: String
) {
    NET_BANKING("Net Banking", "NB", "NET_BANKING"),
    DEBIT_CARD("Debit Card", "DC", "DEBIT_CARD"),
    AADHAAR("Aadhaar", "ADHR", "AADHAAR");

    companion object {

        fun typeFrom(param: String): PayUBeneficiaryVerificationMode? {
            // Matching is case-insensitive under the root locale, so "DC", "debit card" and
            // "DEBIT_CARD" all give DEBIT_CARD; unlisted text returns null.
            return when (param.toLowerCase(Locale.ROOT)) {
                "nb", "net_banking", "netbanking", "net banking" -> NET_BANKING
                "dc", "debit_card", "debitcard", "debit card" -> DEBIT_CARD
                "adhr", "aadhaar" -> AADHAAR
                else -> null
            }
        }
    }
}
