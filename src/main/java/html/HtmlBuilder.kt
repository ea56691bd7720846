package html

import android.text.TextUtils
import at.apa.pdfwlclient.lensing.miteVel.MiteVel

/**
 * Builds the page of a live-news article: image, catch line and title, meta line, reading time and the
 * article's HTML body, ending with the centered footer that HtmlArticleExtractor stops at.
 */
class HtmlBuilder {

    fun build(miteVel: MiteVel): String {
        val image = if (miteVel.image.isNotEmpty()) "<img class=\"article__image\" src=\"${TextUtils.htmlEncode(miteVel.image)}\" width=\"100%\">" else ""
        val meta = listOf(miteVel.location, miteVel.authors, miteVel.published).filter { it.isNotEmpty() }
            .joinToString(" | ") { TextUtils.htmlEncode(it) }
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<title>${TextUtils.htmlEncode(miteVel.title)}</title></head><body>$image" +
            "<h1 class=\"article__title\"><span class=\"article__catch-title\">${TextUtils.htmlEncode(miteVel.headline)}</span> " +
            "<span class=\"article__sub-title\">${TextUtils.htmlEncode(miteVel.title)}</span></h1>" +
            "<div class=\"article__meta\">$meta</div>" +
            "<div class=\"article__reading-time\">${TextUtils.htmlEncode(miteVel.readingTime)}</div>" +
            "<p>${miteVel.body}</p><div align=\"center\"></div></body></html>"
    }
}
