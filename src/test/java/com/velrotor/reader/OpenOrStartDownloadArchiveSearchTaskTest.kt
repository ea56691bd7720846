/*
 * Drives the archive-search entry point against the content server, which IssueFixture fills with
 * one issue, and checks both outcomes a search hit can have. A user signed in with the "epaper"
 * entitlement gets the issue downloaded and a page view started that carries the page number,
 * catalog and search set. A hit on a date the server does not hold ends in a failure toast
 * instead. Before each test the task's static job slot is cleared by reflection, so a job left
 * over from an earlier test cannot swallow this test's call.
 */
package com.velrotor.reader

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.model.content.search.SearchResultSet
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OpenOrStartDownloadArchiveSearchTaskTest {

    private val fixture = IssueFixture()

    @After
    fun stop() = fixture.server.stop()

    /** The task's one job slot outlives the test's app, as it would not outlive a process. */
    @Before
    fun newProcess() = OpenOrStartDownloadArchiveSearchTask::class.java.getDeclaredField("currentJob").apply { isAccessible = true }.set(null, null)

    private fun searchActivity(): ArchiveSearchActivity {
        val controller = Robolectric.buildActivity(ArchiveSearchActivity::class.java)
        // The theme is set on the activity before setup() creates it, so its creation runs with an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return controller.setup().get()
    }

    @Test
    fun pageHitDownloadsTheIssueThenOpensThePage() {
        fixture.signIn("epaper")
        val activity = searchActivity()

        // Page 5 and the query "Hafen" are passed so the assertions below can find them again in
        // the started intent's extras.
        OpenOrStartDownloadArchiveSearchTask.openOrStartDownloadArchiveSearch(activity, fixture.issue, null, 5, SearchResultSet("Hafen"))

        // The download runs asynchronously, so the test polls for up to 10 seconds through the
        // fixture's waitFor instead of reading the started activity at once.
        fixture.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        assertEquals(5, intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        // The catalog's string form joins catalog id and date with a slash, which identifies the
        // downloaded issue.
        assertEquals("rn/2026-12-16", (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).toString())
        assertEquals("Hafen", (intent.getSerializableExtra("com.velrotor.reader.search_result_set") as SearchResultSet).query)
    }

    @Test
    fun hitOfAnIssueThatCannotBeDownloadedShowsTheFailure() {
        fixture.signIn("epaper")
        val activity = searchActivity()

        // The fixture never put 2026-12-01 on the server, so this download has to fail.
        OpenOrStartDownloadArchiveSearchTask.openOrStartDownloadArchiveSearch(activity,
            ProvisionalItem("rn", "2026-12-01", "Ruhr Nachrichten", Date(), null, null), null, 5, SearchResultSet("Hafen"))

        fixture.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Download fehlgeschlagen", ShadowToast.getTextOfLatestToast())
    }
}
