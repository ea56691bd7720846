package com.velrotor.reader.base.model

import android.os.Parcel
import android.os.Parcelable

/** The pages shown side by side at one position of an issue. */
data class Spread(val pages: List<Int>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeIntArray(pages.toIntArray())

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Spread> {
            override fun createFromParcel(parcel: Parcel) = Spread(parcel.createIntArray()!!.toList())
            override fun newArray(size: Int) = arrayOfNulls<Spread>(size)
        }
    }
}
