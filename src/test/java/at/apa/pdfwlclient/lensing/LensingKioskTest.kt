/*
 * Runs the kiosk activity under Robolectric against a local content server, checking what it
 * lists, which dialogs and menus it shows and which activities its taps start. The init block
 * fills the server with two issues sharing one spread page, plus a teaser for the first issue, and
 * points ContentApi at the server before any activity exists. Each test builds its own kiosk
 * through startKiosk and awaits later results with waitFor. stop shuts down the server and the
 * live-news helpers after every test.
 */
package at.apa.pdfwlclient.lensing

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.shoot
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.sollazo.WKioskActivity
import at.apa.pdfwlclient.lensing.ui.LensingKioskContentAdapter
import at.apa.pdfwlclient.lensing.ui.ShopselWebCardHelper
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.cleverpush.Notification
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.YoutubeContentItem
import com.velrotor.reader.ui.kioskcontent.CoverImageCardViewHolder
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import com.velrotor.reader.ui.kioskcontent.WebCardViewHolder
import contentserver.ContentServer
import java.nio.file.Files
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import signin.SignInService
import webwidget.WebWidgetLoader

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LensingKioskTest {

    private val standIns = LiveNewsStandIns()
    /**
     * JUnit builds a new test instance per test, so every test gets its own server over a fresh
     * temporary directory.
     */
    private val content = ContentServer(Files.createTempDirectory("content").toFile()).start()
    /**
     * Its publication date is the newest, and later serves as the day picker's maximum.
     */
    private val issue = ProvisionalItem("rn", "2026-12-16", "Ruhr Nachrichten", Date(1_765_843_200_000), null, null)

    init {
        ContentApi.baseUrl = content.baseUrl
        val page = mapOf(ContentServer.IssueFile("pages/1.pdf", spread = true) to "page".toByteArray())
        content.putIssue(issue, page)
        content.putIssue(ProvisionalItem("hz", "2026-12-15", "Halterner Zeitung", Date(1_765_756_800_000), null, null), page)
        content.putTeasers(issue, listOf(Teaser("Neue Brücke für Dortmund", null)))
    }

    @After
    fun stop() {
        content.stop()
        standIns.close()
    }

    /**
     * setup runs the activity through create, start and resume. The tests read provisional right
     * away, so the wait is needed.
     */
    private fun startKiosk() = Robolectric.buildActivity(LensingKiosk::class.java).setup().get().also { kiosk ->
        waitFor { kiosk.provisional != null }
    }

    @Test
    fun kioskListsTheIssuesShowsTheTopicsDialogOnceAndHandlesPendingPushes() {
        val push = "https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push"
        // The notification is opened before the kiosk exists, so the kiosk has to pick it up as
        // pending when it starts.
        CleverPush.getInstance(RuntimeEnvironment.getApplication()).openNotification(Notification(push))

        val kiosk = startKiosk()

        assertEquals(listOf("Ruhr Nachrichten", "Halterner Zeitung"), kiosk.provisional!!.items.map { it.titleWithNoDate })
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        // The preference would read true if nothing were stored, so false shows the kiosk recorded
        // the dialog as shown.
        assertFalse(ReaderPreferenceUtilities.getBoolean(LensingKiosk.getTopicDialogKey(), true))
        lateinit var opened: Intent
        // The article opens asynchronously, so the test waits for the next started activity and
        // keeps it.
        assertTrue(waitFor { shadowOf(kiosk).nextStartedActivity?.also { opened = it } != null })
        assertEquals(ArticleMiteVelPushActivity::class.java.name, opened.component!!.className)
        assertEquals(push, opened.getStringExtra("article_url"))
        // Dismissed before the screenshot so the kiosk itself is captured.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        shoot(kiosk, "kiosk")
    }

    @Test
    fun relatedOnlyListsJustTheRelatedIssues() {
        // Set before startKiosk, since the list is filtered as it loads; with one listed title,
        // only that title's issue remains.
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"related_only": true, "titles": ["Halterner Zeitung"]}""")))

        assertEquals(listOf("hz"), startKiosk().provisional!!.items.map { it.customer })
    }

    @Test
    fun flipActionOpensTheLiveNews() {
        val kiosk = startKiosk()
        // The options menu is not ready at once, so the test waits for the flip item before
        // clicking it.
        waitFor { shadowOf(kiosk).optionsMenu?.findItem(R.id.menu_flip) != null }

        shadowOf(kiosk).clickMenuItem(R.id.menu_flip)

        assertEquals(MiteVelActivity::class.java.name, shadowOf(kiosk).nextStartedActivity.component!!.className)
    }

    @Test
    fun cardsFollowTheCardPriorities() {
        val adapter = LensingKioskContentAdapter(startKiosk(), issue, listOf(Teaser("a", null), Teaser("b", null)),
            listOf(YoutubeContentItem("v1")), listOf(FullRSS("r1", "", "Lokales"), FullRSS("r2", "", "Lokales")), true, null, false, null)

        // The exact type sequence pins down both the order of the cards and how many each source
        // adds.
        assertEquals(listOf(2, 104, 6, 7, 5, 6, 7), adapter.buildPositionTypeMap().map { it.mType })
    }

    @Test
    fun brochureCardLoadsTheRegionsWidgetAndOpensItsLinks() {
        val kiosk = startKiosk()
        val holder = WebCardViewHolder(LayoutInflater.from(kiosk).inflate(R.layout.kiosk_webview, null))

        ShopselWebCardHelper(kiosk).bindWebView("Dortmund", holder)

        // The region and then the product type are appended to the widget URL resource, in that
        // order.
        assertEquals(kiosk.getString(R.string.url_sollazo_homepage) + "&region=Dortmund&product_type=1", shadowOf(holder.webView).lastLoadedUrl)
        (shadowOf(holder.webView).getJavascriptInterface("WebWidget") as WebWidgetLoader.Bridge).openUri("https://angebote.example/1")
        // A web link from the bridge opens the in-app browser, with that link as its URL extra.
        val opened = shadowOf(kiosk).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        assertEquals("https://angebote.example/1", opened.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun drawersAppLinkItemOpensTheBrochureKiosk() {
        val kiosk = startKiosk()
        // With this check, starting an activity the manifest does not declare fails, so the
        // assertion below also proves the target is declared.
        shadowOf(kiosk.application).checkActivities(true)

        kiosk.findViewById<View>(R.id.nav_drawer_app_link).performClick()

        assertEquals(WKioskActivity::class.java.name, shadowOf(kiosk).nextStartedActivity.component!!.className)
    }

    @Test
    fun archiveMenuPicksAYearOrADayThatNarrowsTheGrid() {
        // An older issue, present only in this test, that widens the year picker to two years and
        // sets the day picker's minimum.
        val older = ProvisionalItem("rn", "2024-06-03", "Ruhr Nachrichten", GregorianCalendar(2024, Calendar.JUNE, 3).time, null, null)
        content.putIssue(older, mapOf(ContentServer.IssueFile("pages/1.pdf", spread = true) to "page".toByteArray()))
        val kiosk = startKiosk()
        // The archive menu is awaited only after an account is registered and then signed in
        // through the app's authenticate manager.
        SignInService.register("archive@reader.test", "pw", "reader", setOf("epaper"))
        runBlocking { (kiosk.application as Application).genericComponent.getAuthenticateManager().signIn("archive@reader.test", "pw") }
        // The second pager page holds the grid, whose toolbar carries the year and date items.
        kiosk.findViewById<ViewPager>(R.id.kiosk_pager).currentItem = 1
        val menu = kiosk.findViewById<Toolbar>(R.id.kiosk_toolbar).menu
        assertTrue(waitFor { menu.findItem(R.id.menu_select_year) != null })
        val grid = kiosk.supportFragmentManager.fragments.first { it is KioskGridFragment } as KioskGridFragment
        val shown = { (grid.view as RecyclerView).adapter!!.itemCount }
        assertEquals(3, shown())

        menu.performIdentifierAction(R.id.menu_select_year, 0)
        kiosk.supportFragmentManager.executePendingTransactions()
        val years = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(years).view as NumberPicker).apply { assertEquals(2024 to 2025, minValue to maxValue) }.value = 2024
        // The NumberPicker spans the oldest to the newest issue year; choosing the older year and
        // confirming leaves a single issue.
        years.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets work queued on the main looper by the confirmation run before the grid is counted.
        ShadowLooper.idleMainLooper()
        assertEquals(1, shown())

        menu.performIdentifierAction(R.id.menu_select_date, 0)
        val days = ShadowAlertDialog.getLatestAlertDialog() as DatePickerDialog
        // The day picker is bounded by the oldest and the newest issue date.
        assertEquals(older.publicationDate.time to issue.publicationDate.time, days.datePicker.minDate to days.datePicker.maxDate)
        // A day that leaves only the second issue's card, whose title is read by binding position
        // 0 directly.
        days.updateDate(2025, Calendar.DECEMBER, 15)
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val adapter = (grid.view as RecyclerView).adapter!!
        val card = adapter.createViewHolder(grid.view as RecyclerView, 0).also { adapter.bindViewHolder(it, 0) } as CoverImageCardViewHolder
        assertEquals(listOf(1, "Halterner Zeitung"), listOf(shown(), card.titleView.text.toString()))

        menu.performIdentifierAction(R.id.menu_select_date, 0)
        // The callback is called directly with a day before the oldest issue, which the picker's
        // bounds would refuse, and the kiosk answers with the out-of-range toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as DatePickerDialog).onDateSetListenerCallback.onDateSet(null, 2023, Calendar.JANUARY, 1)
        assertEquals(kiosk.getString(R.string.date_out_of_range), ShadowToast.getTextOfLatestToast())
    }
}
