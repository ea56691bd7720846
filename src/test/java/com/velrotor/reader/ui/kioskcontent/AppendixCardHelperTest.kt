/*
 * Tests the appendix card. AppendixCardHelper fills the card's inner RecyclerView with one row per
 * supplement, and tapping a row's front page image opens that issue. If a catalog for the issue is
 * stored, SpreadActivity opens with the item as an extra. Otherwise, with nobody signed in,
 * LoginBuyActivity opens with the item under its own key. A third case binds one holder twice to
 * check that a reused row takes the second item's title and target.
 */
package com.velrotor.reader.ui.kioskcontent

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppendixCardHelperTest {

    /**
     * Supplement with a front page image. Its catalog id is the key that the stored catalog and
     * the started intents are compared by.
     */
    private val supplement = ProvisionalItem("rn", "prisma-2025-12-16", "Prisma", Date(1_765_843_200_000), Image("https://img.example/prisma.jpg", 300, 400), null)
    private val activity = Robolectric.buildActivity(WebActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    /**
     * Inflates the real card layout into a new content view so the inner list can lay out its
     * rows. It checks the first row's title and date text, taps its image and returns the intent
     * that the tap started.
     */
    private fun tapSupplement(): android.content.Intent {
        val card = LinearLayout(activity).also { activity.setContentView(it) }
        val holder = AppendixCardViewHolder(activity.layoutInflater.inflate(R.layout.kiosk_appendix_card, card, true))
        AppendixCardHelper(activity, listOf(supplement)).setUpRecycler(holder)
        shadowOf(Looper.getMainLooper()).idle()
        val item = holder.recyclerView.getChildAt(0)
        assertEquals("Prisma", item.findViewById<TextView>(R.id.appendix_text).text.toString())
        assertEquals("16.12.2025", item.findViewById<TextView>(R.id.appendix_date).text.toString())
        item.findViewById<android.view.View>(R.id.front_page_image).performClick()
        return started()
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 20 ms between checks,
     * because the tap may start the activity only after background work. If nothing started, the
     * !! fails the test.
     */
    private fun started(): android.content.Intent {
        val end = System.currentTimeMillis() + 10000
        var started = shadowOf(activity).nextStartedActivity
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            started = shadowOf(activity).nextStartedActivity
        }
        return started!!
    }

    @Test
    fun tapOpensTheSpreadOfAnIssueTheUserHas() {
        // The page file is written under the app's files directory, and the catalog points at that
        // directory, so the issue counts as one the user has.
        val dir = File(activity.filesDir, "catalogs/rn/prisma").apply { mkdirs() }
        File(dir, "1.pdf").writeText("page")
        DatabaseHelper.getDatabaseHelper().putCatalog(Catalog("rn", "prisma-2025-12-16", "Prisma", supplement.publicationDate, dir.path, listOf("1.pdf"), emptyMap()))

        val started = tapSupplement()
        assertEquals(SpreadActivity::class.java.name, started.component!!.className)
        // Only the catalog id of the passed item is compared.
        assertEquals(supplement.catalog, (started.getSerializableExtra("com.velrotor.reader.provisional") as ProvisionalItem).catalog)
    }

    @Test
    fun tapWithoutTheIssueTakesTheOpenOrDownloadPath() {
        // Not stored and nobody signed in: the download path asks for a login with the issue to open.
        val started = tapSupplement()
        assertEquals(LoginBuyActivity::class.java.name, started.component!!.className)
        // The login screen receives the item under a different extra key than the spread screen.
        assertEquals(supplement.catalog, (started.getSerializableExtra("loginbuy.provisional_key") as ProvisionalItem).catalog)
    }

    @Test
    fun recycledRowOfAnIssueWithoutFrontPageShowsAndOpensThatIssue() {
        // No image, so this row has no cover, yet its tap must still open the issue.
        val noCover = ProvisionalItem("rn", "tvwoche-2025-12-16", "TV Woche", supplement.publicationDate, null, null)
        val dir = File(activity.filesDir, "catalogs/rn/tvwoche").apply { mkdirs() }
        File(dir, "1.pdf").writeText("page")
        DatabaseHelper.getDatabaseHelper().putCatalog(Catalog("rn", noCover.catalog, "TV Woche", noCover.publicationDate, dir.path, listOf("1.pdf"), emptyMap()))
        // The inner adapter is used directly, without a RecyclerView, so the holder can be rebound
        // by hand.
        val adapter = AppendixCardHelper(activity, listOf(supplement, noCover)).AppendixAdapter()
        val holder = adapter.onCreateViewHolder(LinearLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        // Binding position 1 onto a holder already bound to position 0 mirrors recycling. The
        // title and the click target must both change to the second item.
        adapter.onBindViewHolder(holder, 1)

        assertEquals("TV Woche", holder.titleView.text.toString())
        holder.frontPageImage.performClick()
        assertEquals(noCover.catalog, (started().getSerializableExtra("com.velrotor.reader.provisional") as ProvisionalItem).catalog)
    }
}
