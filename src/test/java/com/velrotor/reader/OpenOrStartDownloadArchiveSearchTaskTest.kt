package com.velrotor.reader

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.model.content.search.SearchResultSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenOrStartDownloadArchiveSearchTaskTest {

    private val fixture = IssueFixture()

    @After
    fun stop() = fixture.server.stop()

    @Test
    fun pageHitDownloadsTheIssueThenOpensThePage() {
        fixture.signIn("epaper")
        val controller = Robolectric.buildActivity(ArchiveSearchActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()

        OpenOrStartDownloadArchiveSearchTask.openOrStartDownloadArchiveSearch(activity, fixture.issue, null, 5, SearchResultSet("Hafen"))

        fixture.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        assertEquals(5, intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        assertEquals("rn/2026-12-16", (intent.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).toString())
        assertEquals("Hafen", (intent.getSerializableExtra("com.velrotor.reader.search_result_set") as SearchResultSet).query)
    }
}
