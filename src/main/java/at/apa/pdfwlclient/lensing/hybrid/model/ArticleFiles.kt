/*
 * Wraps a list of StyleFile entries in one reassignable, non-null field.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class ArticleFiles(
    var style_files: List<StyleFile>,
)
