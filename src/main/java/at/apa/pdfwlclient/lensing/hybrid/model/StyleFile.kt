/*
 * Describes a style file by type, rel and path; only type is reassignable.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class StyleFile (
    var type: String,
    val rel:String,
    val path:String
)
