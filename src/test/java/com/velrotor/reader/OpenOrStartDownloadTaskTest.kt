/*
 * Exercises DynamicActivity.openOrStartDownload along five paths. An issue already stored with its
 * article opens that article at once, with no download record. A missing issue is fetched and
 * opens in the page view, and an issue stored without its pages gets them. A refused download
 * leads to the login screen, whose successful sign-in resumes the download and the open. An issue
 * the server lacks shows a failure toast. Each test reads started activities from the Robolectric
 * shadow and polls the database download status, which must reach 200 before the files are
 * checked.
 */
package com.velrotor.reader

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import signin.SignInService
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OpenOrStartDownloadTaskTest {

    private val fixture = IssueFixture()

    @After
    fun stop() {
        // Stops the server only after no download job is active, so nothing started by this test
        // can still be talking to it.
        fixture.waitFor { OpenOrStartDownloadTask.getDownloadJob()?.isActive != true }
        fixture.server.stop()
    }

    private fun startActivity(): DynamicActivity {
        val controller = Robolectric.buildActivity(DynamicActivity::class.java)
        // The theme is set before setup() creates the activity, so its creation uses an AppCompat
        // theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return controller.setup().get()
    }

    @Test
    fun downloadedIssueOpensAtOnce() {
        // Writes the article file and a catalog record pointing at it, so the issue counts as
        // present without any server call.
        File(fixture.issueDir, "articles").mkdirs()
        File(fixture.issueDir, "articles/a1.json").writeText("{}")
        DatabaseHelper.getDatabaseHelper().putCatalog(Catalog("rn", "2026-12-16", "Ruhr Nachrichten", null,
            fixture.issueDir.path, listOf("pages/1.pdf"), mapOf("a1" to "articles/a1.json")))
        val activity = startActivity()

        // Passing the article ref "a1" makes the open go to the article screen rather than the
        // page view, as the assertions below show.
        activity.openOrStartDownload(fixture.issue, "a1", true, 0, true)

        fixture.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DynamicArticleActivity::class.java.name, started.intent.component!!.className)
        // The article path starts its screen with request code 1002; the page-view path below uses
        // 1003.
        assertEquals(1002, started.requestCode)
        assertEquals("a1", started.intent.getStringExtra("extra_article_ref"))
        // A null status means no download record was written, so this open never went through the
        // download.
        assertNull(fixture.status())
    }

    @Test
    fun issueIsDownloadedFromTheServerThenOpensInThePageView() {
        fixture.signIn("epaper")
        val activity = startActivity()

        // Page 3 is passed so the started page view can be checked for it.
        activity.openOrStartDownload(fixture.issue, null, false, 3, true)

        fixture.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SpreadActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1003, started.requestCode)
        assertEquals(3, started.intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        // The status is polled again after the page view has started, because the test does not
        // assume the download had finished by the time the view opened.
        fixture.waitFor { fixture.status() == 200 }
        assertEquals("page", File(fixture.issueDir, "pages/1.pdf").readText())
        assertTrue(DatabaseHelper.getDatabaseHelper().getCatalogData("rn", "2026-12-16")!!.isDownloaded(null))
    }

    @Test
    fun storedIssueWithoutItsPagesGetsThemBeforeThePageViewOpens() {
        fixture.signIn("epaper")
        // Stores the issue first through DownloadManager with both flags false and waits for
        // status 200; the open below must still end with pages/1.pdf present.
        runBlocking { DownloadManager().startDownload(fixture.issue, false, false) }
        fixture.waitFor { fixture.status() == 200 }
        val activity = startActivity()

        activity.openOrStartDownload(fixture.issue, null, false, 0, true)

        fixture.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(SpreadActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        fixture.waitFor { fixture.status() == 200 && File(fixture.issueDir, "pages/1.pdf").exists() }
    }

    @Test
    fun refusedDownloadLeadsToTheLoginScreenWhoseSignInDownloadsAndOpensTheIssue() {
        // Signs in with only the "plus" entitlement; the refusal toast and the missing catalog
        // record below show that the server turns this download away.
        fixture.signIn("plus")
        val activity = startActivity()

        activity.openOrStartDownload(fixture.issue, null, false, 2, true)

        fixture.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginBuyActivity::class.java.name, started.intent.component!!.className)
        assertEquals(2, started.intent.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        assertEquals("Kein Zugang zu diesem Inhalt", ShadowToast.getTextOfLatestToast())
        // A refused download leaves no catalog record behind.
        assertNull(DatabaseHelper.getDatabaseHelper().getCatalogData("rn", "2026-12-16"))

        // Registers a second account that holds "epaper", then builds the login screen from the
        // very intent it was started with, so it still carries page 2.
        SignInService.register("abo@example.org", "abo", "abo", setOf("epaper"))
        val login = Robolectric.buildActivity(LoginBuyActivity::class.java, started.intent).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText("abo@example.org")
        // A wrong password comes first: the error text must appear and the screen must stay open.
        login.findViewById<EditText>(R.id.login_password).setText("falsch")
        login.findViewById<View>(R.id.login_button).performClick()
        fixture.waitFor { login.findViewById<TextView>(R.id.login_error).text.isNotEmpty() }
        assertEquals("Anmeldung fehlgeschlagen", login.findViewById<TextView>(R.id.login_error).text.toString())
        assertFalse(login.isFinishing)

        login.findViewById<EditText>(R.id.login_password).setText("abo")
        login.findViewById<View>(R.id.login_button).performClick()
        fixture.waitFor { login.isFinishing }
        // Hands the login screen's result code and intent back to the waiting activity; this is
        // what makes it retry the download and open the page view at page 2.
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        fixture.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SpreadActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
        fixture.waitFor { fixture.status() == 200 }
    }

    @Test
    fun failedDownloadShowsItsToast() {
        fixture.signIn("epaper")
        val activity = startActivity()

        // This date was never put on the server, so the download fails.
        activity.openOrStartDownload(ProvisionalItem("rn", "2026-12-01", "Ruhr Nachrichten", Date(), null, null), null, false, 0, true)

        fixture.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Download fehlgeschlagen", ShadowToast.getTextOfLatestToast())
        // On failure no screen is started; only the toast appears.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }
}
