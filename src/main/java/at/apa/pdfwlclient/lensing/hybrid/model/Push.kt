/*
 * Carries a push's articles as a nullable list of ApiMiteVel entries.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class Push(
    val articles: List<ApiMiteVel>?
)
