package start

import android.app.Activity
import android.content.Intent
import android.view.View
import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity
import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.shoot
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.ui.KioskActivity
import contentserver.ContentServer
import java.nio.file.Files
import java.util.Date
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README's start command runs it: the launcher activity with the stand-ins running,
 * followed to each screen it opens; a PNG of each screen goes to target/screens (with @GraphicsMode NATIVE).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start(): Unit = LiveNewsStandIns().use { standIns ->
        standIns.put(
            standIns.article("1001", "Neuer Radweg am Phoenixsee", listOf("Lokales")),
            standIns.article("1002", "BVB gewinnt das Derby", listOf("Sport"), breaking = "True"),
            standIns.article("1003", "Theater startet in die Saison", listOf("Kultur"), paid = 1),
            standIns.article("1004", "Sperrung auf der B1", listOf("Lokales", "Verkehr"), hoursAgo = 3))

        val content = ContentServer(Files.createTempDirectory("content").toFile()).start()
        ContentApi.baseUrl = content.baseUrl
        content.putIssue(ProvisionalItem("rn", "2026-12-16", "Ruhr Nachrichten", Date(), null, null),
            mapOf(ContentServer.IssueFile("pages/1.pdf", spread = true) to "page".toByteArray()))

        // First run: the onboarding page.
        follow(run("1-splash-first-run"), "2-onboarding")

        // A later run: the ePaper kiosk, the start screen while live news is not chosen.
        follow(run("3-splash"), "4-kiosk") { (it as KioskActivity).provisional != null }

        // A later run with live news chosen: the feed is synced and the live-news home opens.
        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", true)
        follow(run("5-splash"), "6-live-news") { it.findViewById<View>(com.velrotor.reader.R.id.sliding_tabs_lensing).visibility == View.VISIBLE }
        content.stop()
    }

    private fun run(name: String): Activity =
        Robolectric.buildActivity(LensingSplashScreenActivity::class.java).setup().get().also { shoot(it, name) }

    private fun follow(from: Activity, name: String, ready: (Activity) -> Boolean = { true }): Activity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        waitFor { ready(activity) }
        shoot(activity, name)
        println("$name: ${screen.name}")
        return activity
    }
}
