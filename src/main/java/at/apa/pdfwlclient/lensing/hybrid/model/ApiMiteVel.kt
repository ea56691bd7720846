/*
 * Holds one article entry: text metadata, an optional Data payload, and a reassignable id, version
 * and link.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class ApiMiteVel(
    var id: String,
    val title: String,
    val published: String,
    var version: Int,
    val updated: String,
    var link: String,
    val data: Data?,
)
