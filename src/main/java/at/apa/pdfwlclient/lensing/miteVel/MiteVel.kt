/*
 * Holds one article record as flat text fields plus two mutable integer fields, paidcontent and
 * userBookmarked; userBookmarked defaults to 0 and is marked transient at JVM level. The class
 * declares Parcelable, and describeContents returns 0.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@SuppressLint("ParcelCreator")
@Keep
data class MiteVel(
        val caption: String,
        val image: String,
        val category: String,
        val guid: String,
        val link: String,
        var paidcontent: Int,
        @Transient var userBookmarked: Int = 0,
        val published: String,
        val source: String,
        val authors: String,
        val location: String,
        val sticky: String,
        val breaking: String,
        val headline: String,
        val webstoryId: String,
        val readingTime: String,
        val content: String,
        val title: String,
        val body: String,
        val version: String,
        val updated: String,
        val titleBoldPart: String,
        val titleRegularPart: String,
        val headlineBoldPart: String,
        val headlineRegularPart: String):Parcelable {
    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes nothing to the parcel.
    }
}
