package com.velrotor.reader

import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.api.ContentApi
import contentserver.ContentServer
import contentserver.ContentServer.IssueFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import signin.SignInService
import java.io.File
import java.nio.file.Files
import java.util.Date

/** The content-server stand-in with one issue (a page and an article), and sign-in through the sign-in stand-in. */
class IssueFixture {

    val server = ContentServer(Files.createTempDirectory("content").toFile()).start()
    val issue = ProvisionalItem("rn", "2026-12-16", "Ruhr Nachrichten", Date(), null, null)
    val app get() = RuntimeEnvironment.getApplication() as Application
    val issueDir get() = File(app.filesDir, "catalogs/rn/2026-12-16")

    init {
        // A job of an earlier test's application would drop this test's calls, as it would not outlive a process.
        OpenOrStartDownloadTask.setDownloadJob(null)
        ContentApi.baseUrl = server.baseUrl
        server.putIssue(issue, mapOf(IssueFile("pages/1.pdf", spread = true) to "page".toByteArray(),
            IssueFile("articles/a1.json", ref = "a1") to "{}".toByteArray()))
    }

    fun signIn(vararg entitlements: String) = runBlocking {
        SignInService.register("leser@example.org", "geheim", "leser", entitlements.toSet())
        app.coreComponent.authenticateManager.signIn("leser@example.org", "geheim")
    }

    fun status(): Int? = DatabaseHelper.getDatabaseHelper().getDownloadInfo("rn", "2026-12-16")?.statusCode

    fun waitFor(condition: () -> Boolean) = assertTrue(LiveNewsStandIns.waitFor(10_000, condition))
}
