/*
 * Payload record where only status is non-null; delta, full, data, push and title stay
 * reassignable after construction.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class HybridData(
    val generated: String?,
    val type: String?,
    val snapshot: String?,
    var delta: Delta?,
    var full: Full?,
    var data: Data?,
    var push: Push?,
    val source_id: String?,
    val status: String,
    val published: String?,
    var title: String?
)
