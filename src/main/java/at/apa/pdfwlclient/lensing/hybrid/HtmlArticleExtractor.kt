/*
 * Pulls readable article text out of one fixed HTML page layout by slicing between marker strings,
 * and returns catch line, subtitle and body text, each of the first two followed by a period and
 * two spaces.
 */
package at.apa.pdfwlclient.lensing.hybrid

object HtmlArticleExtractor {

    fun extractArticleText (html: String): String {
        var extractedText = ""
        val bodyFilter = "<body>"

        // substringAfter and substringBefore return the whole input when the marker is missing, so
        // an absent marker lets unsliced text through instead of giving an empty string.
        val bodyHtml = html.substringAfter(bodyFilter).substringBefore("</body>")

        val title = bodyHtml.substringAfter("h1 class=\"article__title\">").substringBefore("</h1>")

        // Catch line and subtitle are cut from the title markup and are not passed through the tag
        // and entity removal below.
        val catchLine = title.substringAfter("<span class=\"article__catch-title\">").substringBefore("</span>")
        extractedText += catchLine
        extractedText += ".  "

        val subtitle =  title.substringAfter("<span class=\"article__sub-title\">").substringBefore("</span>")
        extractedText += subtitle
        extractedText += ".  "
        // Article text between the reading-time block and the centered footer
        val content = bodyHtml.substringAfter("<div class=\"article__reading-time\">").substringBefore("navigation_guide.png\"").substringAfter("<p>").substringBefore("<div align=\"center\">")

        val regex = Regex("<[^>]+>")
        var withoutTags = regex.replace(content, "")
        // Entities are dropped, not decoded, so "&amp;" disappears entirely.
        var withoutEntities = Regex("&[^;]+;").replace(withoutTags, "")
        // Each newline or tab becomes one space, so runs of whitespace remain.
        var withoutNewlines = withoutEntities.replace("\n", " ")
        var withoutTabs = withoutNewlines.replace("\t", " ")
        extractedText += withoutTabs
        return extractedText
    }

}
