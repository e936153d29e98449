/*
 * Parcelable record of one convenience fee charge. writeToParcel and CREATOR.createFromParcel must
 * handle the same five values in the same order: uuid, name, base fee, tax, rule id. Any mismatch
 * misreads every later field.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class ConvenienceFeeCharges(
    val chargeUuid: String,
    val chargeName: String,
    val baseFee: Double,
    val taxAmount: Double,
    val ruleId: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeUuid)
        parcel.writeString(chargeName)
        parcel.writeDouble(baseFee)
        parcel.writeDouble(taxAmount)
        parcel.writeString(ruleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConvenienceFeeCharges> {
        override fun createFromParcel(parcel: Parcel): ConvenienceFeeCharges {
            // Each string is forced non-null with !!, so a null string in the parcel throws
            // NullPointerException here.
            return ConvenienceFeeCharges(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ConvenienceFeeCharges?> {
            return arrayOfNulls(size)
        }
    }
}
