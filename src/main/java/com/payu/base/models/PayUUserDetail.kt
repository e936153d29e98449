/*
 * Carries a user's optional first name, phone number and email, and implements Parcelable so the
 * object can pass between Android components.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Representation of the basic details of a user which
 * contains
 * @param firstName
 * @param phoneNo
 * @param email
 */

data class PayUUserDetail(
    val firstName: String? = null,
    val phoneNo: String? = null,
    val email: String? = null
) : Parcelable {

    /**
     * Writes the three strings in a fixed order, and createFromParcel reads them back in that same
     * order; changing either side alone would put values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(phoneNo)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PayUUserDetail> {
        override fun createFromParcel(parcel: Parcel): PayUUserDetail {
            return PayUUserDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PayUUserDetail?> {
            return arrayOfNulls(size)
        }
    }
}
