/*
 * Wraps one ArticleFiles value in a single reassignable, non-null field.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class FeedSupport(
    var article_files: ArticleFiles,
)
