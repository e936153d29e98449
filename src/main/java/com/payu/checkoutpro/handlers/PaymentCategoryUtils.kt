/*
 * Helpers for filtering payment categories. One checks whether a UPI option's category is one of
 * three PaymentState names. The other removes, in place, every product detail whose category
 * matches none of the allowed names.
 */
package com.payu.checkoutpro.handlers

import com.payu.base.models.PaymentState
import com.payu.india.Model.PaymentProductDetails
import com.payu.india.Model.Upi

object PaymentCategoryUtils {

    @JvmStatic
    fun isSupportedUpi(upi: Upi): Boolean {
            // The match here is exact and case-sensitive, unlike retainCategories.
            return listOf(
                PaymentState.Default.name, PaymentState.INTENT.name, PaymentState.VPAEligibility.name
            ).contains(upi.category)
        }

    @JvmStatic
    fun retainCategories(list: ArrayList<PaymentProductDetails>, allowedCategories: Array<String>) {
        if (list.size > 0) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val details: PaymentProductDetails = iterator.next()
                var shouldKeep = false
                for (category in allowedCategories) {
                    // Case is ignored, so an allowed "abc" keeps a "ABC" entry; an empty allowed
                    // array removes every entry.
                    if (category.equals(details.category, ignoreCase = true)) {
                        shouldKeep = true
                        break
                    }
                }
                if (!shouldKeep) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that list.remove would raise mid-loop.
                    iterator.remove()
                }
            }
        }
    }
}
