/*
 * Identifies a removed item by a single non-null id string.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class Removed(
    val id: String
)
