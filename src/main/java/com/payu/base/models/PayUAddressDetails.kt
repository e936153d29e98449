/*
 * Holds optional billing-address fields and a fluent builder that gathers them one at a time. Each
 * setter stores its value and returns the same builder through apply, so calls chain in any order,
 * and a later call to the same setter overwrites the earlier value. Calling build copies the
 * current values into a new PayUAddressDetails.
 */
package com.payu.base.models

/**
 * Address details used for the billing address
 */
data class PayUAddressDetails(
    val lastName: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val zipcode: String? = null
) {

    /**
     * Provides the builder to create the address details
     */
    class Builder {

        /**
         * Builder fields start null and setters accept only non-null strings, so an unset field
         * stays null in the built object and a set field cannot be cleared.
         */
        private var lastName: String? = null
        private var address1: String? = null
        private var address2: String? = null
        private var city: String? = null
        private var state: String? = null
        private var country: String? = null
        private var zipcode: String? = null

        /**
         * Each call makes a fresh instance from the values held at that moment, so one builder can
         * produce several objects.
         */
        fun build() =
            PayUAddressDetails(lastName, address1, address2, city, state, country, zipcode)

        fun setAddress1(address1: String) = apply { this.address1 = address1 }

        fun setAddress2(address2: String) = apply { this.address2 = address2 }

        fun setCity(city: String) = apply { this.city = city }

        fun setCountry(country: String) = apply { this.country = country }

        fun setLastName(lastName: String) = apply { this.lastName = lastName }

        fun setState(state: String) = apply { this.state = state }

        fun setZipcode(zipcode: String) = apply { this.zipcode = zipcode }
    }
}
