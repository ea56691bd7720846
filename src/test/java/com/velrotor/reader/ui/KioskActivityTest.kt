/*
 * Runs KioskActivity against a local ContentServer holding two issues, with teasers for the newer
 * one, after ContentApi is pointed at that server. A TestKiosk subclass records each overridden
 * hook as it runs. The test therefore checks both the order of the start-up hooks and what they
 * produce: two tabs, a first page with the newest issue's cover card followed by its teasers, and
 * a grid of all issues after the second tab is tapped. Loading is asynchronous, so each check
 * first polls with waitFor under a ten second limit.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.kioskcontent.CoverImageCardViewHolder
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import contentserver.ContentServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {

    /**
     * Every hook except loadTopPhoto calls super and appends its entry once super returns, so
     * calls lists hooks in order of completion. loadTopPhoto skips super, so no image is fetched
     * and only the URL it received is recorded.
     */
    class TestKiosk : KioskActivity() {
        val calls = mutableListOf<String>()
        override fun setupViews() = super.setupViews().also { calls += "setupViews" }
        override fun createFragmentPagerAdapter() = super.createFragmentPagerAdapter().also { calls += "createFragmentPagerAdapter" }
        override fun createGridFragment(args: Bundle?): KioskGridFragment = super.createGridFragment(args).also { calls += "createGridFragment" }
        override fun getProvisionalRx() = super.getProvisionalRx().also { calls += "getProvisionalRx" }
        override fun loadTopPhoto(topPhotoUrl: String) { calls += "loadTopPhoto $topPhotoUrl" }
        override fun showSolidHeaderColors() = super.showSolidHeaderColors().also { calls += "solid" }
        override fun setToolbarTitleVisibility(visible: Boolean) = super.setToolbarTitleVisibility(visible).also { calls += "title $visible" }
    }

    @Test
    fun kioskListsTheServersIssuesThroughItsHooks() {
        // Each run serves from a new temporary directory. baseUrl is set before the activity is
        // built so that its requests reach this server.
        val server = ContentServer(Files.createTempDirectory("content").toFile()).start()
        ContentApi.baseUrl = server.baseUrl
        // One single-page file flagged as a spread, reused for both issues.
        val page = mapOf(ContentServer.IssueFile("pages/1.pdf", spread = true) to "page".toByteArray())
        server.putIssue(ProvisionalItem("rn", "2026-12-15", "Ruhr Nachrichten", Date(1_765_756_800_000), null, null), page)
        // This issue has the later publication date and gets the teaser, so it is the one the
        // cover card must show.
        val newest = ProvisionalItem("rn", "2026-12-16", "Ruhr Nachrichten", Date(1_765_843_200_000), null, null)
        server.putIssue(newest, page)
        server.putTeasers(newest, listOf(Teaser("Neue Brücke für Dortmund", null)))
        // The top_photo value of this configuration is the URL that loadTopPhoto is expected to
        // receive.
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"top_photo":"https://img.example/top.png"}""")))

        val kiosk = Robolectric.buildActivity(TestKiosk::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // provisional is set once the issue list has loaded; nothing below can be checked before
        // that.
        assertTrue(waitFor(10_000) { kiosk.provisional != null })
        val pager = kiosk.findViewById<ViewPager>(R.id.kiosk_pager)
        // Only the first five entries are compared, because the grid and header hooks come later,
        // after the tab tap. The list shows that the pager adapter is made before setupViews, the
        // title is hidden on the first page and the provisional fetch comes last.
        assertEquals(listOf("createFragmentPagerAdapter", "setupViews", "loadTopPhoto https://img.example/top.png", "title false", "getProvisionalRx"),
            kiosk.calls.take(5))
        assertEquals(listOf("Heute", "Archiv"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })

        // The first page shows the newest issue's cover card, then its teasers.
        assertTrue(waitFor(10_000) { kiosk.supportFragmentManager.fragments.isNotEmpty() && (kiosk.supportFragmentManager.fragments[0].view as RecyclerView).childCount > 1 })
        val cards = kiosk.supportFragmentManager.fragments[0].view as RecyclerView
        // Child 0 is the cover card of the newest issue; child 1 is its first teaser, shown as a
        // plain TextView.
        val cover = cards.getChildViewHolder(cards.getChildAt(0)) as CoverImageCardViewHolder
        assertEquals("Ruhr Nachrichten", cover.titleView.text.toString())
        // The date text is the newest item's publication date, formatted as day, month and
        // four-digit year separated by dots.
        assertEquals("16.12.2025", cover.dateView.text.toString())
        assertEquals("Neue Brücke für Dortmund", (cards.getChildAt(1) as TextView).text.toString())

        // A tap on the second tab shows the grid of all issues under a solid header with its title.
        val strip = kiosk.findViewById<ViewGroup>(R.id.kiosk_tabs).getChildAt(0) as ViewGroup
        // As in the tab layout's own test, child 0 of the strip is a spacer, so child 2 is the tab
        // of page 1.
        assertEquals("Archiv", (strip.getChildAt(2) as TextView).text.toString())
        strip.getChildAt(2).performClick()
        // The grid fragment exists only after its page is selected, so the wait is for one whose
        // view has been created.
        assertTrue(waitFor(10_000) { kiosk.supportFragmentManager.fragments.any { it is KioskGridFragment && it.view != null } })
        assertEquals(1, pager.currentItem)
        // containsAll ignores the order and any repeats of these hooks. Opening the grid page
        // hides the image header and shows the title.
        assertTrue(kiosk.calls.containsAll(listOf("createGridFragment", "solid", "title true")))
        val grid = kiosk.supportFragmentManager.fragments.first { it is KioskGridFragment } as KioskGridFragment
        // Two entries, one for each issue put on the server.
        assertEquals(2, (grid.view as RecyclerView).adapter!!.itemCount)
        server.stop()
    }
}
