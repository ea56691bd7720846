package com.velrotor.reader.base.network

import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velrotor.reader.IssueFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AutoDownloadWorkerTest {

    private val fixture = IssueFixture()

    @After
    fun stop() = fixture.server.stop()

    @Test
    fun enqueuedWorkerDownloadsTheIssue() {
        fixture.signIn("epaper")
        WorkManager.initialize(fixture.app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        AutoDownloadWorker.provisionalItem = fixture.issue
        AutoDownloadWorker.authenticateManager = fixture.app.coreComponent.authenticateManager

        WorkManager.getInstance(fixture.app).enqueue(OneTimeWorkRequest.from(AutoDownloadWorker::class.java))

        fixture.waitFor { fixture.status() == 200 }
        assertEquals("page", File(fixture.issueDir, "pages/1.pdf").readText())
        assertEquals("{}", File(fixture.issueDir, "articles/a1.json").readText())
    }
}
