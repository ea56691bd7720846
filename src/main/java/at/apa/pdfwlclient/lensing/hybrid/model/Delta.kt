/*
 * Groups a change count with added and updated ApiMiteVel lists and Removed entries, each list
 * nullable.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class Delta(
    var changes: Int,
    var added: List<ApiMiteVel>?,
    val updated: List<ApiMiteVel>?,
    val removed: List<Removed>?
)
