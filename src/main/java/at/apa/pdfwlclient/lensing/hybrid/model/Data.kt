/*
 * Carries an article's content for the nullable data field of ApiMiteVel. Every field is read-only
 * and non-null, and paidcontent is the only numeric one.
 */
package at.apa.pdfwlclient.lensing.hybrid.model

import androidx.annotation.Keep

@Keep
data class Data (
    val link: String,
    val categories: List<String>,
    val description: String,
    val body: String,
    val image: String,
    val paidcontent: Int,
    val location: String,
    val sticky: String,
    val breaking: String,
    val headline: String,
    val authors: String,
    val readingTime: String,
    val webstoryId: String,
    val titleBoldPart: String,
    val titleRegularPart: String,
    val headlineBoldPart: String,
    val headlineRegularPart: String,
)
