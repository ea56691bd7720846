/*
 * Checks that LibraryActivity keeps its view model across a recreate. The same instance comes
 * back, and its catalog list is not reloaded even though a second catalog is stored in between.
 * The recreated screen's list shows the single kept catalog. IssueFixture supplies the issue
 * directory and a server, which is stopped after each test.
 */
package com.velrotor.reader.ui

import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.IssueFixture
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {

    private val fixture = IssueFixture()

    @After
    fun stop() = fixture.server.stop()

    @Test
    fun libraryStateOutlivesTheScreensRecreation() {
        DatabaseHelper.getDatabaseHelper().putCatalog(Catalog("rn", "2026-12-16", "Ruhr Nachrichten", null,
            fixture.issueDir.path, listOf("pages/1.pdf"), mapOf()))
        val controller = Robolectric.buildActivity(LibraryActivity::class.java)
        controller.setup()
        // Waits until the first load has put the stored catalog in the view model.
        fixture.waitFor { controller.get().viewModel.catalogs.size == 1 }
        val state = controller.get().viewModel
        // Stored only after the first load. If recreation queried the database again, catalogs
        // would hold two entries instead of one.
        DatabaseHelper.getDatabaseHelper().putCatalog(Catalog("rn", "2026-12-17", "Ruhr Nachrichten", null,
            fixture.issueDir.path, listOf("pages/1.pdf"), mapOf()))

        controller.recreate()

        assertSame(state, controller.get().viewModel)
        assertEquals(listOf("2026-12-16"), state.catalogs.map { it.catalogId })
        // The activity's content root holds the RecyclerView directly as its first child, and its
        // adapter shows the kept list.
        assertEquals(1, (controller.get().findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView).adapter!!.itemCount)
    }
}
