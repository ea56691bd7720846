/*
 * Fetches a page with Jsoup on the IO dispatcher and returns its whole text, or an empty string
 * after logging when the request or parsing throws.
 */
package at.apa.pdfwlclient.lensing.hybrid

import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object TTSUtils {

    suspend fun getTextFromUrl(url: String): String = withContext(Dispatchers.IO) {

        L.debug("ttsTest", "getTextFromUrl TTSUtils")
        val content =
            ""
        try {
            val response = Jsoup.connect(url).get()
            // wholeText returns the document's text with its original whitespace rather than
            // normalising it.
            return@withContext response.wholeText()
        } catch (e: Exception) {
            L.debug("pushTest", "Jsoup Error calling url: ${url} -  Exception: ${e.message}")
            L.error("ArticleMiteVelPushActivity", "Jsoup Error calling url: ${url} -  Exception: ${e.message}")
        }
        content
    }
}
