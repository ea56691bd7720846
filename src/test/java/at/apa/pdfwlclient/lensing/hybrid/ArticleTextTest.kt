/*
 * Tests the text used for read-aloud. HtmlArticleExtractor.extractArticleText is checked on an
 * inline page, and TTSUtils.getTextFromUrl is checked against a local JDK HttpServer for both a
 * served and an unserved path.
 */
package at.apa.pdfwlclient.lensing.hybrid

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleTextTest {

    @Test
    fun extractsCatchLineSubtitleAndBodyText() {
        val page = """
            <html><head><title>x</title></head><body>
            <h1 class="article__title"><span class="article__catch-title">Stadtfest</span>
            <span class="article__sub-title">Tausende feiern</span></h1>
            <div class="article__reading-time">2 Min.</div>
            <p>Am <b>Samstag</b> kamen viele &amp; Gäste.</p>
            <div align="center">Ende</div>
            </body></html>
        """.trimIndent()

        val text = HtmlArticleExtractor.extractArticleText(page)

        // The catch title and the subtitle each end with a full stop and two spaces.
        assertTrue(text, text.startsWith("Stadtfest.  Tausende feiern.  "))
        // Inline tags are removed and the &amp; entity leaves two spaces.
        assertTrue(text, text.contains("Am Samstag kamen viele  Gäste."))
        // No markup remains, and the centred div's text is dropped.
        assertTrue(text, !text.contains("<") && !text.contains("Ende"))
    }

    @Test
    fun fetchesPageTextAndGivesEmptyTextWhenTheFetchFails() {
        // Port 0 lets the system choose a free port, read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/article") { exchange ->
            val body = "<html><body><p>Vorgelesener Artikel</p></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            assertEquals("Vorgelesener Artikel", runBlocking { TTSUtils.getTextFromUrl("$base/article") }.trim())
            // No context matches /missing, so the server answers 404 and the fetch gives an empty
            // string.
            assertEquals("", runBlocking { TTSUtils.getTextFromUrl("$base/missing") })
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            server.stop(0)
        }
    }
}
