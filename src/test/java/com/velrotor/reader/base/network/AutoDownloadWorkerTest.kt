/*
 * Runs AutoDownloadWorker through a real WorkManager on a single-thread executor, first signed out
 * and then signed in. The worker reads the issue and the authenticate manager from static fields,
 * which are set before any work is enqueued. A refused download puts the work back to ENQUEUED
 * after one attempt, as a retry does. Once a user is signed in, the run succeeds and the issue's
 * page and article files land in the issue directory.
 */
package com.velrotor.reader.base.network

import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.velrotor.reader.IssueFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    /** Runs the worker once through WorkManager; the work's state after that run. */
    private fun runWorker(): WorkInfo {
        val request = OneTimeWorkRequest.from(AutoDownloadWorker::class.java)
        WorkManager.getInstance(fixture.app).enqueue(request)
        lateinit var info: WorkInfo
        // A retried work never reaches a finished state, so polling also stops once the work is
        // back in ENQUEUED with at least one run attempt.
        fixture.waitFor {
            info = WorkManager.getInstance(fixture.app).getWorkInfoById(request.id).get()
            info.state.isFinished || (info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)
        }
        return info
    }

    @Test
    fun enqueuedWorkerDownloadsTheIssueAndIsRetriedWhenTheDownloadFails() {
        // WorkManager is initialised here, before runWorker first calls getInstance, with one
        // executor thread so the worker runs off the test thread.
        WorkManager.initialize(fixture.app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        AutoDownloadWorker.provisionalItem = fixture.issue
        AutoDownloadWorker.authenticateManager = fixture.app.coreComponent.authenticateManager

        // Nobody is signed in, so the download is refused and the work waits for another run.
        val refused = runWorker()
        assertEquals(WorkInfo.State.ENQUEUED, refused.state)
        assertEquals(1, refused.runAttemptCount)

        // Success is reported only once the download has started.
        fixture.signIn("epaper")
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        // A status row already exists when SUCCEEDED is reported; the test then waits for it to
        // reach 200 before reading the files.
        assertNotNull(fixture.status())
        fixture.waitFor { fixture.status() == 200 }
        assertEquals("page", File(fixture.issueDir, "pages/1.pdf").readText())
        assertEquals("{}", File(fixture.issueDir, "articles/a1.json").readText())
    }
}
