/*
 * Carries the top-story reference id, title and image of one customer's catalog, and implements
 * Parcelable so an instance can be written to a Parcel and rebuilt from it through CREATOR.
 */
package com.velrotor.reader.ui.librarycontent

import android.os.Parcel
import android.os.Parcelable
import com.velrotor.reader.base.model.Image

/**
 * Top Story data for a single catalog represented in a library.
 */
data class TopStoryCoverData(private val customer: String, private val catalog: Int, val refId: String, val title: String, val image: Image) : Parcelable {

    /**
     * A null string read back becomes empty instead of failing, and the image is cast back from
     * its serialized form.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readInt(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readSerializable() as Image
    )

    override fun describeContents() = 0

    /**
     * The field order here sets the Parcel layout, so any new field needs a read at the same
     * position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(customer)
        writeInt(catalog)
        writeString(refId)
        writeString(title)
        writeSerializable(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopStoryCoverData> = object : Parcelable.Creator<TopStoryCoverData> {
            override fun createFromParcel(source: Parcel): TopStoryCoverData = TopStoryCoverData(source)
            override fun newArray(size: Int): Array<TopStoryCoverData?> = arrayOfNulls(size)
        }
    }
}
