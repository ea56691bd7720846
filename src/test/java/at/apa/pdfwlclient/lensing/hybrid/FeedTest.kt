/*
 * Runs the hybrid feed path end to end against a local FeedServer. Articles are put into named
 * feeds on the server, FeedConfig fetches text from it, HybridDataParser turns that text into a
 * full, delta or push result, and LiveNewsMapper turns feed articles into MiteVel rows. Every
 * fetch needs FeedConfig.baseUrl pointed at the started server, so start() sets it before each
 * test and stop() shuts the server down afterwards.
 */
package at.apa.pdfwlclient.lensing.hybrid

import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import at.apa.pdfwlclient.lensing.hybrid.model.Data
import feedserver.FeedServer
import java.io.File
import mapping.LiveNewsMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.HybridDataParser

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    private val feed = "ruhrnachrichten_live"
    /**
     * The temp file is deleted at once, so FeedServer gets a fresh unique path with no file behind
     * it.
     */
    private val server = FeedServer(File.createTempFile("feed", ".json").apply { delete() })

    @Before
    fun start() {
        FeedConfig.baseUrl = server.start().baseUrl
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds a feed article whose derived fields can be checked after mapping: the web story id is
     * "ws" plus the id, and the body is the title wrapped in a paragraph.
     */
    private fun article(id: String, title: String, categories: List<String>) = ApiMiteVel(
        id, title, "2024-05-02 10:00", 1, "2024-05-02 10:05", "https://news.example/$id",
        Data("", categories, "Kurztext $title", "<p>$title</p>", "img.jpg", 1, "Dortmund", "False", "False",
            "Dortmund", "A. Autor", "3", "ws$id", "Fett", "Normal", "Dach", "Zeile"))

    @Test
    fun fullFeedFromTheServerBecomesMiteVelRows() {
        server.putArticle(feed, article("a1", "Stadtfest", listOf("Lokales", "Kultur")))
        // This article goes into another feed, and the single row asserted below shows that only
        // the feed named by the feed field is read.
        server.putArticle("other_live", article("x1", "Fremd", listOf("Sport")))

        val full = HybridDataParser.parse(FeedConfig.fetchSnapshot("00000000_000000"))!!
        val rows = full.full!!.articles.map { LiveNewsMapper.map(it) }

        assertEquals(1, rows.size)
        with(rows[0]) {
            assertEquals("a1", guid)
            // The category list is joined with commas, in its given order.
            assertEquals("Lokales,Kultur", category)
            assertEquals("wsa1", webstoryId)
            assertEquals(1, paidcontent)
            assertEquals("<p>Stadtfest</p>", body)
        }
    }

    @Test
    fun deltaAfterAChangeHoldsJustThatChange() {
        server.putArticle(feed, article("a1", "Stadtfest", listOf("Lokales")))
        server.putArticle(feed, article("a2", "Derby", listOf("Sport")))
        // The snapshot marker from this first fetch is passed back on the second fetch, which then
        // returns only the changes made since.
        val snapshot = HybridDataParser.parse(FeedConfig.fetchSnapshot("00000000_000000"))!!.snapshot!!

        server.putArticle(feed, article("a2", "Derby gewonnen", listOf("Sport")))
        server.removeArticle(feed, "a1")
        val delta = HybridDataParser.parse(FeedConfig.fetchSnapshot(snapshot))!!.delta!!

        // One update plus one removal counts as two changes, with nothing added.
        assertEquals(2, delta.changes)
        assertEquals(0, delta.added!!.size)
        assertEquals("Derby gewonnen", LiveNewsMapper.map(delta.updated!!.single()).title)
        assertEquals("a1", delta.removed!!.single().id)
    }

    @Test
    fun importerGivesThePushedArticleAndOtherTextIsNoFeed() {
        server.putArticle(feed, article("a1", "Stadtfest", listOf("Lokales")))
        assertEquals("a1", HybridDataParser.parse(FeedConfig.fetchArticleById("wsa1"))!!.push!!.articles!![0].id)
        // A web story id with no article, an HTML page and JSON without feed data are all expected
        // to parse to null.
        assertNull(HybridDataParser.parse(FeedConfig.fetchArticleById("missing")))
        assertNull(HybridDataParser.parse("<html><body>Wartung</body></html>"))
        assertNull(HybridDataParser.parse("{\"message\":\"no feed\"}"))
    }
}
