/*
 * Builds the plain strings that payment API commands sign and returns them in a map under
 * "hashString" and "hashName", plus "postSalt" for the payment-source commands; no hashing is done
 * here. createHashForCommand is the entry point. Most commands yield "key|command|info|", with
 * info taken from the payment parameters. The payment-source commands assemble pipe-separated
 * transaction fields instead. The SI and wealth-tech commands go through buildWealthHash, which
 * appends the beneficiary JSON, the SI JSON and product data, then calls putPostSalt. Every method
 * reads the constructor parameters and builds a fresh map or string per call.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.NBOptions
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption
import com.payu.paymentparamhelper.PaymentParams
import com.payu.paymentparamhelper.PayuUtils

/**
 * paymentParams is read only in buildWealthHash's wealth-product branch (user token, offer key,
 * SKU cart details), and paymentOption only in buildBeneficiaryString, so both may stay null for
 * other commands.
 */
class HashGenerator(
    val payUPaymentParams: PayUPaymentParams,
    val paymentParams: PaymentParams? = null,
    val paymentOption: PaymentOption? = null,
) {
    var hashValue: String? = null

    /**
     * Builds the hash string and hash name (and post salt where needed) for a specific command.
     * @param command of type String representing the command for which the hash is being generated.
     * @return HashMap<String, String?> containing the string to be hashed, or an empty map if nothing applies.
     */
    fun createHashForCommand(command: String): HashMap<String, String?> {
        // Returned empty when no branch fills it, for example an unrecognised command or absent
        // additionalParams, so callers must treat an empty map as nothing to hash.
        val hashMap = HashMap<String, String?>()
        var info: String? = null
        when (command) {
            "lookup_api_hash" -> {
                // The lookup command signs the caller's prepared "lookup_post_data" verbatim
                // instead of the key|command|info| form, and it returns before the shared code at
                // the end.
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    hashMap["hashString"] = payUPaymentParams.additionalParams?.get("lookup_post_data") as String
                    hashMap["hashName"] = command
                }
                return hashMap
            }

            "payment_related_details_for_mobile_sdk" -> {
                // A null or empty userCredential becomes "default", so with key "K" the string is
                // "K|payment_related_details_for_mobile_sdk|default|".
                info = payUPaymentParams.userCredential.takeIf { !it.isNullOrEmpty() } ?: "default"
            }

            "get_eligible_payment_options" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("get_eligible_payment_options") as String
                }
            }

            "check_isDomestic" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("card_bin") as String
                }
            }

            "get_sdk_configuration" -> {
                info = "GET"
            }

            "get_checkout_details" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    val getEligibilityVar1 =
                        payUPaymentParams.additionalParams?.get("check_eligibility_var1") as? String
                    val getCheckoutVar1 =
                        payUPaymentParams.additionalParams?.get("get_checkout_details_var1") as? String

                    // check_eligibility_var1 takes precedence over get_checkout_details_var1. The
                    // safe casts treat non-String values as absent, and if both are empty, info
                    // stays null and the map stays empty.
                    info =
                        if (!getEligibilityVar1.isNullOrEmpty()) {
                            getEligibilityVar1
                        } else if (!getCheckoutVar1.isNullOrEmpty()) {
                            getCheckoutVar1
                        } else {
                            info
                        }
                }
            }

            "eligibleBinsForEMI" -> {
                info = "default"
            }

            "validateVPA" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("validateVPA") as String
                }
            }

            "getBinInfo" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("var1") as String
                }
            }

            "getEmiAmountAccordingToInterest" -> {
                // The transaction amount itself is the info field, e.g.
                // "K|getEmiAmountAccordingToInterest|500.00|".
                info = payUPaymentParams.amount
            }

            "check_offer_details" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("offerKeys") as String
                }
            }

            "check_balance" -> {
                if (!payUPaymentParams.additionalParams.isNullOrEmpty()) {
                    info = payUPaymentParams.additionalParams?.get("check_balance_var1") as String
                }
            }

            "delete_payment_instrument" -> {
                info = payUPaymentParams.userCredential.takeIf { !it.isNullOrEmpty() } ?: "default"
            }

            "verify_payment" -> {
                info = payUPaymentParams.transactionId
            }

            "vas_for_mobile_sdk" -> {
                info = "default"
            }

            "payment_source" -> {
                // With no additionalParams this returns the empty map, so no udf values are needed
                // beyond this point.
                val additionalParams = payUPaymentParams.additionalParams ?: return hashMap
                val udf1 = additionalParams["udf1"] as? String
                val udf2 = additionalParams["udf2"] as? String
                val udf3 = additionalParams["udf3"] as? String
                val udf4 = additionalParams["udf4"] as? String
                val udf5 = additionalParams["udf5"] as? String
                val stringBuilder = StringBuilder()
                // Field order is key, txnid, amount, productinfo, firstname, email, udf1 to udf5,
                // then five empty fields, with a closing pipe after the last one; changing the
                // order changes what the other side must recompute.
                stringBuilder.append("${payUPaymentParams.key}|${payUPaymentParams.transactionId}|${payUPaymentParams.amount}|${payUPaymentParams.productInfo}|")
                    .append("${payUPaymentParams.firstName}|${payUPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||")
                hashMap["hashString"] = stringBuilder.toString()
                hashMap["hashName"] = command
                // The post salt is stored under its own key rather than appended, so the caller
                // decides where it goes relative to the salt.
                putPostSalt(hashMap)
                return hashMap
            }

            "si_payment_source" -> {
                val additionalParams = payUPaymentParams.additionalParams ?: return hashMap
                val payUSIParams = payUPaymentParams.payUSIParams
                var enach_amount = additionalParams["enach_amount"] as? String
                // The "enach_amount" entry replaces the payment amount unless it is empty or the
                // SI transaction is pre-auth; e.g. enach_amount "1.00" with isPreAuthTxn false
                // hashes "1.00", while isPreAuthTxn true hashes payUPaymentParams.amount.
                if (enach_amount.isNullOrEmpty() || payUSIParams?.isPreAuthTxn == true) enach_amount =
                    payUPaymentParams.amount
                return buildWealthHash(command, extractUdfs(additionalParams), enach_amount, payUSIParams)
            }

            "tpv_payment_source" -> {
                val additionalParams = payUPaymentParams.additionalParams ?: return hashMap
                val udf1 = additionalParams["udf1"] as? String
                val udf2 = additionalParams["udf2"] as? String
                val udf3 = additionalParams["udf3"] as? String
                val udf4 = additionalParams["udf4"] as? String
                val udf5 = additionalParams["udf5"] as? String
                val stringBuilder = StringBuilder()
                // Same layout as payment_source, with the beneficiary segment from
                // buildBeneficiaryString (JSON plus "|", or just "|") appended after the empty
                // fields.
                stringBuilder.append("${payUPaymentParams.key}|${payUPaymentParams.transactionId}|${payUPaymentParams.amount}|${payUPaymentParams.productInfo}|")
                    .append("${payUPaymentParams.firstName}|${payUPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||")
                    .append(buildBeneficiaryString())
                hashMap["hashString"] = stringBuilder.toString()
                hashMap["hashName"] = command
                hashMap["hashName"] = command
                putPostSalt(hashMap)
                return hashMap
            }

            "wealth_tech_payment_source" -> {
                val additionalParams = payUPaymentParams.additionalParams ?: return hashMap
                val payUSIParams = payUPaymentParams.payUSIParams
                var enach_amount = additionalParams["enach_amount"] as? String
                if (enach_amount.isNullOrEmpty() ||
                    payUSIParams?.isPreAuthTxn == true
                ) {
                    enach_amount = payUPaymentParams.amount
                }
                // Uses the same enach_amount fallback as si_payment_source; the two differ only in
                // the command stored as hashName.
                return buildWealthHash(command, extractUdfs(additionalParams), enach_amount, payUSIParams)
            }
        }
        // A null info means the branch found nothing to sign, so the map is returned empty.
        if (info != null) {
            // For verify_payment with key "K" and transactionId "T1" this gives
            // "K|verify_payment|T1|".
            hashMap["hashString"] = "${payUPaymentParams.key}|$command|$info|"
            hashMap["hashName"] = command
        }
        return hashMap
    }

    /**
     * Concatenates each non-blank optional charge field, each with a leading pipe, in a fixed
     * order: additional charges, split payment details, percentage charges. For example "10",
     * blank, "2" gives "|10|2", and when all three are blank or null it stores an empty string,
     * never null.
     */
    fun putPostSalt(hashMap: HashMap<String, String?>) {
        val additionalCharges = payUPaymentParams.additionalCharges?.takeIf { it.isNotBlank() }
        var postSalt = if (additionalCharges != null) "|$additionalCharges" else ""

        val splitPaymentDetails = payUPaymentParams.splitPaymentDetails?.takeIf { it.isNotBlank() }
        postSalt = if (splitPaymentDetails != null) "$postSalt|$splitPaymentDetails" else postSalt

        val percentageAdditionalCharges =
            payUPaymentParams.percentageAdditionalCharges?.takeIf { it.isNotBlank() }
        postSalt =
            if (percentageAdditionalCharges != null) "$postSalt|$percentageAdditionalCharges" else postSalt

        hashMap["postSalt"] = postSalt
    }

    companion object {
        /**
         * Order matters: callers index the result 0 to 4 as udf1 to udf5, and non-String or absent
         * entries become null.
         */
        fun extractUdfs(additionalParams: HashMap<String, Any?>): List<String?> {
            return arrayOf(
                additionalParams["udf1"] as? String,
                additionalParams["udf2"] as? String,
                additionalParams["udf3"] as? String,
                additionalParams["udf4"] as? String,
                additionalParams["udf5"] as? String,
            ).toList()
        }
    }

    fun buildBeneficiaryString(): StringBuilder {
        val stringBuilder = StringBuilder()
        val beneficiaryDetails = (paymentOption as? NBOptions)?.beneficiaryDetails

        // Account number and IFSC on the payment option take precedence over NBOptions beneficiary
        // details. Example: "123" and "ABC0" give
        // {"beneficiaryAccountNumber":"123","ifscCode":"ABC0"}|.
        if (!paymentOption?.accountNumber.isNullOrBlank() && !paymentOption?.ifscCode.isNullOrBlank()) {
            stringBuilder.append("{\"beneficiaryAccountNumber\":\"").append(paymentOption?.accountNumber).append("\",")
                .append("\"ifscCode\":\"").append(paymentOption?.ifscCode).append("\"}")

            return stringBuilder.append("|")
        } else if ((paymentOption as? NBOptions)?.beneficiaryDetails != null) {
            stringBuilder.append("{\"beneficiaryName\":\"").append(beneficiaryDetails?.beneficiaryName).append("\",")
                .append("\"beneficiaryAccountNumber\":\"").append(beneficiaryDetails?.beneficiaryAccountNumber)
                .append("\",")
                .append("\"ifscCode\":\"").append(beneficiaryDetails?.beneficiaryIfsc).append("\",")
                .append("\"beneficiaryAccountType\":\"").append(beneficiaryDetails?.beneficiaryAccountType).append("\",")
                .append("\"verificationMode\":\"").append(beneficiaryDetails?.verificationMode?.name).append("\"}")
        }

        // Append the trailing pipe separator
        return stringBuilder.append("|")
    }

    fun getSIParamsString(payUSIParams: PayUSIParams?): String {
        // Without SI parameters the segment is a lone "|", which keeps the hash field positions
        // aligned.
        if (payUSIParams == null) {
            return "|"
        }

        val sb = StringBuilder()
        sb.append("{")

        // Always append payment dates
        sb.append(PayuUtils.appendKeyValueToStingBuilder("paymentStartDate", payUSIParams.paymentStartDate))
            .append(PayuUtils.appendKeyValueToStingBuilder("paymentEndDate", payUSIParams.paymentEndDate))

        // Only non-pre-auth mandates carry billing amount, currency, cycle and interval. The
        // pre-auth branch signs just the start and end dates.
        if (!payUSIParams.isPreAuthTxn) {
            // Append details that are specific to non-pre-auth transactions
            sb.append(PayuUtils.appendKeyValueToStingBuilder("billingAmount", payUSIParams.billingAmount))
                .append(PayuUtils.appendKeyValueToStingBuilder("billingCurrency", payUSIParams.billingCurrency))
                .append(PayuUtils.appendKeyValueToStingBuilder("billingCycle", payUSIParams.billingCycle))
                .append(PayuUtils.appendKeyValueToStingBuilder("billingInterval", payUSIParams.billingInterval))

            if (!payUSIParams.remarks.isNullOrEmpty()) {
                sb.append(PayuUtils.appendKeyValueToStingBuilder("remarks", payUSIParams.remarks))
            }
            // The flag must be the Boolean true. A String "true" is not equal to it, so the UPI
            // limit, rule and date would be left out.
            if (payUPaymentParams.additionalParams?.get("isUPISI") == true) {
                if (!payUSIParams.billingLimit?.name.isNullOrEmpty()) {
                    sb.append(
                        PayuUtils.appendKeyValueToStingBuilder(
                            "billingLimit",
                            payUSIParams.billingLimit,
                        ),
                    )
                }
                if (!payUSIParams.billingRule?.name.isNullOrEmpty()) {
                    sb.append(
                        PayuUtils.appendKeyValueToStingBuilder(
                            "billingRule",
                            payUSIParams.billingRule,
                        ),
                    )
                }
                if (!payUSIParams.billingDate.isNullOrEmpty()) {
                    sb.append(
                        PayuUtils.appendKeyValueToStingBuilder(
                            "billingDate",
                            payUSIParams.billingDate,
                        ),
                    )
                }
            }
            // Remove the trailing separator left by the last appended key-value pair
            sb.deleteCharAt(sb.length - 1)
            sb.append("}").append("|")
            // A free-trial mandate adds an extra "1|" field after the SI JSON; otherwise nothing
            // is added.
            sb.append(if (payUSIParams.isFreeTrial && !payUSIParams.isPreAuthTxn) "1|" else "")
        } else {
            // For pre-auth transactions, just remove the last character and close the JSON
            sb.deleteCharAt(sb.length - 1)
            // The pre-auth segment closes the JSON after the two date pairs and returns without
            // the free-trial field.
            sb.append("}").append("|")
            return sb.toString()
        }
        return sb.toString()
    }

    // Hash string for SI and wealth-tech payments; wealth products add beneficiary and product details
    fun buildWealthHash(
        command: String,
        udfs: List<String?>,
        enach_amount: String?,
        payUSIParams: PayUSIParams?,
    ): HashMap<String, String?> {
        val hashMap = HashMap<String, String?>()
        val stringBuilder =
            if (!payUPaymentParams.payUWealthProducts.isNullOrEmpty()) {
                val udf1 = udfs[0]
                val udf2 = udfs[1]
                val udf3 = udfs[2]
                val udf4 = udfs[3]
                val udf5 = udfs[4]

                // Builds a JSON array with one object per product. type, amount, receipt and the
                // mf_ fields are always written, while plan, folio, option and scheme are included
                // only when non-blank.
                val wealthProducts = StringBuilder("[")
                payUPaymentParams.payUWealthProducts?.forEachIndexed { index, product ->
                    wealthProducts.append("{\"type\":\"${product.type}\",")
                    if (!product.plan.isNullOrBlank()) {
                        wealthProducts.append("\"plan\":\"${product.plan}\",")
                    }
                    if (!product.folio.isNullOrBlank()) {
                        wealthProducts.append("\"folio\":\"${product.folio}\",")
                    }
                    wealthProducts.append("\"amount\":\"${product.amount}\",")
                    if (!product.option.isNullOrBlank()) {
                        wealthProducts.append("\"option\":\"${product.option}\",")
                    }
                    if (!product.scheme.isNullOrBlank()) {
                        wealthProducts.append("\"scheme\":\"${product.scheme}\",")
                    }
                    wealthProducts.append("\"receipt\":\"${product.receipt}\",\"mf_member_id\":\"${product.mfMemberID}\",\"mf_user_id\":\"${product.mfUserID}\",\"mf_partner\":\"${product.mfPartner}\",\"mf_investment_type\":\"${product.mfInvestmentType}\",")
                    // mf_amc_code is written only when the product has a non-blank folio.
                    if (!product.folio.isNullOrBlank()) {
                        wealthProducts.append("\"mf_amc_code\":\"${product.mfAmcCode}\"")
                    }
                    wealthProducts.append("}")

                    // Add a comma between items but not after the last item
                    if (index != payUPaymentParams.payUWealthProducts?.size?.minus(1)) {
                        wealthProducts.append(",")
                    }
                }
                wealthProducts.append("]")

                val wealthProductsString = wealthProducts.toString()

                // Blank or missing token, offer key and cart details become empty strings, so
                // their pipe-delimited slots remain present but empty.
                val userTokenWealth =
                    paymentParams?.userToken.takeIf { !it.isNullOrBlank() }
                        ?: ""
                val offerKeyWealth =
                    paymentParams?.offerKey.takeIf { !it.isNullOrBlank() }
                        ?: ""
                // The tail is userToken|offerKey|, an empty field, then
                // skuCartDetails|productsJson|, and it is appended after the beneficiary and SI
                // segments.
                val skuCartDetailsWealth =
                    paymentParams?.skuCartDetails.takeIf { !it.isNullOrBlank() }
                        ?: ""

                (
                    if (wealthProductsString.isNotBlank()) {
                        "${userTokenWealth}|${offerKeyWealth}||${skuCartDetailsWealth}|${wealthProductsString}|"
                    } else {
                        "|"
                    }
                ).let { postSalt ->
                    "${payUPaymentParams.key}|${payUPaymentParams.transactionId}|${enach_amount}|${payUPaymentParams.productInfo}|" +
                        "${payUPaymentParams.firstName}|${payUPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|" +
                        "$udf5||||||" +
                        buildBeneficiaryString().append(getSIParamsString(payUSIParams))
                            .append(postSalt)
                }
            } else {
                // Same base layout as the wealth branch but without beneficiary or product data,
                // e.g. key|txnid|enach|...|udf5 then five empty fields, followed by the SI
                // segment.
                val udf1 = udfs[0]
                val udf2 = udfs[1]
                val udf3 = udfs[2]
                val udf4 = udfs[3]
                val udf5 = udfs[4]

                "${payUPaymentParams.key}|${payUPaymentParams.transactionId}|${enach_amount}|${payUPaymentParams.productInfo}|" +
                    "${payUPaymentParams.firstName}|${payUPaymentParams.email}|$udf1|$udf2|$udf3|$udf4|" +
                    "$udf5||||||" +
                    getSIParamsString(payUSIParams)
            }

        // The value is a String, because concatenating a String with a StringBuilder yields a
        // String.
        hashMap["hashString"] = stringBuilder
        hashMap["hashName"] = command
        // The post salt is added the same way as for the other payment-source commands.
        putPostSalt(hashMap)
        return hashMap
    }
}
