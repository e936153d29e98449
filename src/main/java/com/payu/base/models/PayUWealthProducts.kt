/*
 * Builds a read-only product record. The Builder constructor takes the seven required strings, and
 * five optional strings are set through chainable with* calls. build() passes the builder to the
 * PayUWealthProducts constructor, which copies each field once into read-only properties. Changing
 * the builder afterwards does not alter an object already built.
 */
package com.payu.base.models

class PayUWealthProducts constructor(builder: Builder) {
    val type: String = builder.type

    val amount: String = builder.amount

    val receipt: String = builder.receipt

    val mfMemberID: String = builder.mfMemberID

    val mfUserID: String = builder.mfUserID

    val mfPartner: String = builder.mfPartner

    val mfInvestmentType: String = builder.mfInvestmentType

    val mfAmcCode: String = builder.mfAmcCode

    val scheme: String = builder.scheme

    val folio: String = builder.folio

    val plan: String = builder.plan

    val option: String = builder.option

    class Builder constructor(
        type: String,
        amount: String,
        receipt: String,
        mfMemberID: String,
        mfUserID: String,
        mfPartner: String,
        mfInvestmentType: String
    ) {
         var type: String = type
         var amount: String = amount
         var receipt: String = receipt
         var mfMemberID: String = mfMemberID
         var mfUserID: String = mfUserID
         var mfPartner: String = mfPartner
         var mfInvestmentType: String = mfInvestmentType
         /**
          * Optional fields start as empty strings, so an unset field is "" rather than null.
          */
         var mfAmcCode: String = ""
         var scheme: String = ""
         var folio: String = ""
         var plan: String = ""
         var option: String = ""

        /**
         * apply returns this same builder, so calls can be chained before build().
         */
        fun withMfAmcCode(value: String) = apply { this.mfAmcCode = value }
        fun withScheme(value: String) = apply { this.scheme = value }
        fun withFolio(value: String) = apply { this.folio = value }
        fun withPlan(value: String) = apply { this.plan = value }
        fun withOption(value: String) = apply { this.option = value }

        fun build() = PayUWealthProducts(this)
    }
}
