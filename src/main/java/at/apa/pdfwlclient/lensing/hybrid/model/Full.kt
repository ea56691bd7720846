/*
 * Wraps a non-null, reassignable list of ApiMiteVel articles.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class Full(
    var articles: List<ApiMiteVel>
)
