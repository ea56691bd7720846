package com.velrotor.reader.ui.librarycontent

import android.view.LayoutInflater
import android.widget.Button
import com.velrotor.reader.IssueFixture
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.DownloadService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class LibraryItemPauseResumeHandlerTest {

    private val fixture = IssueFixture()

    @After
    fun stop() = fixture.server.stop()

    @Test
    fun rowButtonPausesTheRunningDownloadAndResumesIt() {
        fixture.signIn("epaper")
        val manager = DownloadManager()
        // The articles are here; the pages' download waits behind another download.
        runBlocking { manager.startDownload(fixture.issue, false, false) }
        fixture.waitFor { fixture.status() == 200 }
        val catalog = DatabaseHelper.getDatabaseHelper().getCatalogData("rn", "2026-12-16")!!
        val other = CountDownLatch(1)
        DownloadService.executor.execute { other.await() }
        runBlocking { manager.startDownload(catalog, true, true) }
        manager.getDownloadInfo("rn", "2026-12-16")!!.execute(DownloadService.executor, fixture.app.coreComponent.authenticateManager)
        val holder = LibraryViewHolder(LayoutInflater.from(fixture.app).inflate(R.layout.library_item, null))
        holder.bind(catalog, true, fixture.app.coreComponent.authenticateManager)
        val button = holder.containerView.findViewById<Button>(R.id.library_item_download)!!

        button.performClick()
        fixture.waitFor { !holder.isDownloading }
        other.countDown()
        DownloadService.executor.submit {}.get()
        assertEquals(DownloadInfo.PAUSED, fixture.status())
        assertEquals("Laden", button.text)
        assertFalse(File(fixture.issueDir, "pages/1.pdf").exists())

        button.performClick()
        fixture.waitFor { holder.isDownloading }
        assertEquals("Pausieren", button.text)
        fixture.waitFor { fixture.status() == 200 }
        assertTrue(catalog.isDownloaded(null))
    }
}
