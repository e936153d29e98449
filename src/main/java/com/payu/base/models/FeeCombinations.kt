/*
 * Parcelable group of convenience fee charges under a combination id and a request id. Charges are
 * nested by writing their count, then each charge through its own writeToParcel. createFromParcel
 * reads back in that exact order, so both sides must change together.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

data class FeeCombinations(
    val combinationUUID: String,
    val requestUuid: String,
    val convenienceFeeCharges: ArrayList<ConvenienceFeeCharges>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(combinationUUID)
        parcel.writeString(requestUuid)
        // An empty list writes 0 and reads back as an empty list.
        parcel.writeInt(convenienceFeeCharges.size)
        for (fee in convenienceFeeCharges)
            fee.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeeCombinations> {
        override fun createFromParcel(parcel: Parcel): FeeCombinations {
            val combinationUUID = parcel.readString()!!
            val requestUuid = parcel.readString()!!
            // Entries are written as a count followed by each charge, without typed-list markers
            val size = parcel.readInt()
            val charges = ArrayList<ConvenienceFeeCharges>(size)
            for (i in 0 until size)
                // Each call consumes exactly one charge's five values, leaving the parcel
                // positioned at the next charge.
                charges.add(ConvenienceFeeCharges.CREATOR.createFromParcel(parcel))
            return FeeCombinations(combinationUUID, requestUuid, charges)
        }

        override fun newArray(size: Int): Array<FeeCombinations?> {
            return arrayOfNulls(size)
        }
    }
}
