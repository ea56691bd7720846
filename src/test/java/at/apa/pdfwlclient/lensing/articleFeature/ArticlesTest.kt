/*
 * Robolectric tests of the article screens. They cover the pager opened from the home list, the
 * paid-article gate with sign-in and sign-out, page content, sharing and read-aloud, page-view
 * tracking after a recreate, zoom kept across pages, bookmarks, the bookmarked pager, and the
 * screen opened from a push URL. sync puts articles on the local feed and stores them through the
 * repository. tapOnHome, pagerOf and page then drive the UI, pumping the main looper with waitFor
 * because lists and pages load asynchronously. NATIVE graphics mode lets LiveNewsStandIns.shoot
 * draw real screenshots.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksActivity
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarkedArticleWebView
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksArticlesActivity
import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelCategoryPagerAdapter
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import androidx.appcompat.app.AlertDialog
import java.util.Locale
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArticlesTest {

    /**
     * JUnit makes a new test instance per test, so servers and reset singletons are fresh for each
     * test.
     */
    private val standIns = LiveNewsStandIns()
    /**
     * shadowOf(app) reads intents started from any activity of this application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = standIns.close()

    /** An article whose page is built from its own data (a source that is not https). */
    private fun local(id: String, title: String, hoursAgo: Int, paid: Int = 0, category: String = "Lokales"): ApiMiteVel =
        standIns.article(id, title, listOf(category), hoursAgo, paid = paid).let { it.copy(data = it.data!!.copy(link = "lensing:$id")) }

    /**
     * Returns the repository so tests can query or bookmark directly; with no arguments it still
     * runs a feed sync, leaving the database matching an empty feed.
     */
    private fun sync(vararg articles: ApiMiteVel): MiteVelRepository {
        standIns.put(*articles)
        // The bookmarks activity is only created here; it serves as a way to reach the shared view
        // model's repository.
        val repository = Robolectric.buildActivity(MiteVelBookmarksActivity::class.java).create().get()
            .getViewModel(MiteVelViewModel::class.java).getRepository()
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }
        return repository
    }

    /** Taps the row of the given title on the home screen's page of the category; the intent it starts, if any. */
    private fun tapOnHome(category: String, title: String): Intent? {
        // Each call builds a new home screen, so earlier home screens stay registered for
        // LiveNewsStandIns.close to wait on.
        val home = Robolectric.buildActivity(MiteVelActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.vp_live_news)
        // The category pages arrive asynchronously, so the test waits until the adapter lists the
        // requested category before selecting it.
        assertTrue(waitFor { (pager.adapter as? MiteVelCategoryPagerAdapter)?.getMiteVelList()?.any { it.category == category } == true })
        pager.currentItem = (pager.adapter as MiteVelCategoryPagerAdapter).getMiteVelList().indexOfFirst { it.category == category }
        // Assigned inside the waitFor condition once a row whose title contains the text has been
        // laid out.
        lateinit var row: android.view.View
        assertTrue(waitFor {
            home.supportFragmentManager.fragments.filterIsInstance<MiteVelCategoryFragment>().mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_live_news) }
                .flatMap { rows(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_live_news_title)?.text.toString().contains(title) }?.also { row = it } != null
        })
        row.performClick()
        // When the tap starts nothing, as for a refused paid article, this waits the full 30
        // seconds and the method returns null.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun pagerOf(intent: Intent): Pair<ArticlesMiteVelActivity, ViewPager> {
        val activity = Robolectric.buildActivity(ArticlesMiteVelActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_articles)
        // The adapter is set only after the articles load, so the pager is not usable until then.
        assertTrue(waitFor { pager.adapter != null })
        return activity to pager
    }

    /** The pager page showing the article of the given guid. */
    private fun page(activity: ArticlesMiteVelActivity, guid: String): ArticleWebView {
        // Assigned inside the condition once the fragment for the guid has a view.
        lateinit var page: ArticleWebView
        assertTrue(waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ArticleWebView>()
            .firstOrNull { it.view != null && it.mitevel.guid == guid }?.also { page = it } != null })
        return page
    }

    /**
     * Opens the pager directly for the Lokales category at position 0, without going through the
     * home screen.
     */
    private fun categoryIntent(guid: String) = Intent(app, ArticlesMiteVelActivity::class.java)
        .putExtra("category", "Lokales").putExtra("position", 0).putExtra("guid", guid).putExtra("accessMethod", "category view")

    private fun rows(list: RecyclerView): List<android.view.View> {
        // measure(0, 0) passes unspecified specs, and a 480 x 4000 layout makes the RecyclerView
        // attach its rows; rows below 4000 px are not returned.
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun tapOnAFreeArticleOpensThePagerAtIt() {
        // The articles are 3, 2 and 1 hours old, so the newest-first order is a3, a2, a1.
        sync(local("a1", "Stadtfest", 3), local("a2", "Hafenfest", 2), local("a3", "Marktfest", 1))

        val intent = tapOnHome("Lokales", "Hafenfest")!!
        val (activity, pager) = pagerOf(intent)

        assertEquals(ArticlesMiteVelActivity::class.java.name, intent.component!!.className)
        // Hafenfest (a2) is the second of the three pages, so the pager opens at index 1.
        assertEquals(listOf("a3", "a2", "a1"), (0 until 3).map { (pager.adapter as ArticlePagerAdapter).getItem(it).arguments!!.getParcelable<at.apa.pdfwlclient.lensing.miteVel.MiteVel>("miteVel")!!.guid })
        assertEquals(1, pager.currentItem)
        // The counter is 1-based: index 1 shows "2" against a total of "/3".
        assertEquals("2", (activity.findViewById<android.widget.TextSwitcher>(R.id.txsw_nr_article).currentView as TextView).text.toString())
        assertEquals("/3", activity.findViewById<TextView>(R.id.tv_artikle_total_nr).text.toString())
        activity.findViewById<android.view.View>(R.id.ib_back_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paidArticleIsRefusedSignedOutOpensAfterSignInOnTheLoginScreenAndNotAfterSignOut() {
        // p1 is marked paid and a1 is free, both in Lokales.
        sync(local("p1", "Plusartikel", 2, paid = 1), local("a1", "Stadtfest", 1))

        // Signed out, tapping the paid row starts nothing.
        assertNull(tapOnHome("Lokales", "Plusartikel"))

        // Registers an account with the "plus" entitlement, then signs in through the login
        // screen's fields.
        SignInService.register("leser@example.org", "geheim", "Leser", setOf("plus"))
        val login = Robolectric.buildActivity(LoginBuyActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText("leser@example.org")
        login.findViewById<EditText>(R.id.login_password).setText("geheim")
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        assertTrue(waitFor { login.isFinishing })
        val (_, pager) = pagerOf(tapOnHome("Lokales", "Plusartikel")!!)

        // Both Lokales articles are in the pager; the older p1 sits at index 1.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)

        GenericComponentWrapper.getComponent(app).getAuthenticateManager().signOut()
        // After sign-out, the paid row is refused again.
        assertNull(tapOnHome("Lokales", "Plusartikel"))
    }

    @Test
    fun pageShowsTheArticleSharesItsLinkAndReadsItAloud() {
        sync(local("a1", "Stadtfest", 1))
        // German is made available so the speech engine accepts the page's language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        val controller = Robolectric.buildActivity(ArticlesMiteVelActivity::class.java, categoryIntent("a1")).setup()
        val activity = controller.get()
        val page = page(activity, "a1")
        val webView = page.requireView().findViewById<WebView>(R.id.wv_article)

        // The page is built from the article's own data because its link is not https, so the
        // WebView gets it through loadDataWithBaseURL.
        assertTrue(waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null })
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, "<title>Stadtfest</title>" in html && "<p>Stadtfest im Text.</p>" in html)
        LiveNewsStandIns.shoot(activity, "article_page")

        page.requireView().findViewById<android.view.View>(R.id.ib_share_article_web_view).performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text is the title, a newline, and the article's url field.
        assertEquals("Stadtfest\nhttps://www.ruhrnachrichten.example/Stadtfest-a1/", share.getStringExtra(Intent.EXTRA_TEXT))

        page.requireView().findViewById<android.view.View>(R.id.ib_text_to_speach_article).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Read-aloud joins the catch line, the title and the body text, each sentence followed by
        // a full stop and two spaces.
        assertTrue(waitFor { tts.lastSpokenText == "Dachzeile.  Stadtfest.  Stadtfest im Text." })
        // Leaving the screen releases the page's speech engine.
        controller.pause().stop().destroy()
        assertTrue(tts.isShutdown)
    }

    /**
     * Page views are counted from log lines under the CleverPush tag that begin with "page view:".
     */
    private fun pageViews() = ShadowLog.getLogsForTag("CleverPush").count { it.msg.startsWith("page view:") }

    @Test
    fun recreatedPagerTracksEachSwipeOnce() {
        sync(local("a1", "Stadtfest", 2), local("a2", "Hafenfest", 1))
        val controller = Robolectric.buildActivity(ArticlesMiteVelActivity::class.java, categoryIntent("a2")).setup()
        assertTrue(waitFor { controller.get().findViewById<ViewPager>(R.id.vp_articles).adapter != null })
        // Clearing before the recreate leaves only the views logged afterwards.
        ShadowLog.clear()
        controller.recreate()
        // The list is shown twice: as the screen kept it, then as loaded again.
        assertTrue(waitFor { pageViews() == 2 })

        ShadowLog.clear()
        controller.get().findViewById<ViewPager>(R.id.vp_articles).currentItem = 1
        // The condition never holds, so this just pumps the looper for 500 ms to let any extra
        // page-view log appear.
        waitFor(500) { false }
        // One swipe must log exactly one view, not one per copy of the list.
        assertEquals(1, pageViews())
    }

    @Test
    fun zoomIsKeptAcrossPages() {
        sync(local("a1", "Stadtfest", 2), local("a2", "Hafenfest", 1))
        val (activity, pager) = pagerOf(categoryIntent("a2"))
        val first = page(activity, "a2").requireView()

        // Two steps up and one down: a net one step up from the starting zoom.
        first.findViewById<android.view.View>(R.id.ib_zoom_plus_article).performClick()
        first.findViewById<android.view.View>(R.id.ib_zoom_plus_article).performClick()
        first.findViewById<android.view.View>(R.id.ib_zoom_minus_article).performClick()
        pager.currentItem = 1

        // Both the page zoomed on and the page swiped to (a1 at index 1) show 114, and the value
        // is also stored in the preference that 104 defaults.
        assertEquals(114, first.findViewById<WebView>(R.id.wv_article).settings.textZoom)
        assertEquals(114, page(activity, "a1").requireView().findViewById<WebView>(R.id.wv_article).settings.textZoom)
        assertEquals(114, ReaderPreferenceUtilities.getInt("userArticleTextZoom", 104))
    }

    @Test
    fun starBookmarksAndUnbookmarksSeenInTheBookmarksList() {
        sync(local("a1", "Stadtfest", 2), local("a2", "Hafenfest", 1))
        val (activity, _) = pagerOf(categoryIntent("a1"))
        val star = page(activity, "a1").requireView().findViewById<android.widget.ImageView>(R.id.ib_user_bookmark)

        // The first tap bookmarks a1; the bookmarks list then shows only Stadtfest.
        star.performClick()
        val bookmarks = Robolectric.buildActivity(MiteVelBookmarksActivity::class.java).setup().get()
        val list = bookmarks.findViewById<RecyclerView>(R.id.rv_bookmarks)
        assertTrue(waitFor { rows(list).map { it.findViewById<TextView>(R.id.tv_live_news_title).text.toString() } == listOf("Stadtfest") })
        LiveNewsStandIns.shoot(bookmarks, "bookmarks_list")

        // The second tap removes the bookmark, so the list's empty view shows and the star reverts
        // to its outline drawable.
        star.performClick()
        assertTrue(waitFor { bookmarks.findViewById<android.view.View>(R.id.tv_empty_bookmarks_list).visibility == android.view.View.VISIBLE })
        assertEquals(R.drawable.ic_baseline_star_outline, shadowOf(star.drawable).createdFromResId)
    }

    @Test
    fun bookmarkedPagerRemovesBookmarksAndClosesWhenNoneIsLeft() {
        val repository = sync(local("a1", "Stadtfest", 2), local("a2", "Hafenfest", 1))
        // Both articles are bookmarked directly in the repository, bypassing the UI.
        runBlocking(Dispatchers.IO) { repository.bookmarkMiteVel("a1"); repository.bookmarkMiteVel("a2") }
        val bookmarks = Robolectric.buildActivity(MiteVelBookmarksActivity::class.java).setup().get()
        val list = bookmarks.findViewById<RecyclerView>(R.id.rv_bookmarks)
        assertTrue(waitFor { rows(list).size == 2 })

        // Tapping the second row opens the bookmarked pager at index 1, using the intent that row
        // started.
        rows(list)[1].performClick()
        val reader = Robolectric.buildActivity(MiteVelBookmarksArticlesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = reader.findViewById<ViewPager>(R.id.vp_articles_bookmarks)
        assertTrue(waitFor { pager.adapter?.count == 2 })
        assertEquals(1, pager.currentItem)

        // Taps the remove-bookmark button of the page shown now: a1 at index 1, otherwise a2.
        fun removeShown() = reader.supportFragmentManager.fragments.filterIsInstance<MiteVelBookmarkedArticleWebView>()
            .first { it.view != null && it.mitevel.guid == (if (pager.currentItem == 1) "a1" else "a2") }
            .requireView().findViewById<android.view.View>(R.id.ib_user_bookmark_article).performClick()
        removeShown()
        assertTrue(waitFor { pager.adapter?.count == 1 })
        // Removing the last bookmark closes the reader.
        removeShown()
        assertTrue(waitFor { reader.isFinishing })
    }

    @Test
    fun bookmarkedPageReadsItsOwnTextAloudAndItsStarToggles() {
        val repository = sync(local("a1", "Stadtfest", 1))
        runBlocking(Dispatchers.IO) { repository.bookmarkMiteVel("a1") }
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        val reader = Robolectric.buildActivity(MiteVelBookmarksArticlesActivity::class.java,
            Intent(app, MiteVelBookmarksArticlesActivity::class.java).putExtra("position", 0).putExtra("guid", "a1")).setup().get()
        lateinit var page: android.view.View
        assertTrue(waitFor { reader.supportFragmentManager.fragments.filterIsInstance<MiteVelBookmarkedArticleWebView>().firstOrNull()?.view?.also { page = it } != null })

        page.findViewById<android.view.View>(R.id.ib_text_to_speach_article_bookmarked).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertTrue(waitFor { tts.lastSpokenText == "Dachzeile.  Stadtfest.  Stadtfest im Text." })

        // Two taps on the star, before the list has caught up: removed, then bookmarked again.
        fun bookmarkedTurns(to: Int): Boolean {
            // Polls the repository directly for up to 10 s, without pumping the main looper, until
            // a1's userBookmarked equals the expected value.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                if (runBlocking(Dispatchers.IO) { repository.getMiteVelByGuid("a1") }!!.userBookmarked == to) return true
                Thread.sleep(20)
            }
            return false
        }
        val star = page.findViewById<android.view.View>(R.id.ib_user_bookmark_article)
        star.performClick()
        assertTrue(bookmarkedTurns(0))
        star.performClick()
        assertTrue(bookmarkedTurns(1))
    }

    /**
     * Opens the push screen with the URL passed as its article_url extra.
     */
    private fun push(url: String) =
        Robolectric.buildActivity(ArticleMiteVelPushActivity::class.java, Intent(app, ArticleMiteVelPushActivity::class.java).putExtra("article_url", url)).setup()

    @Test
    fun pushUrlOfAnArticleOnlyOnTheFeedIsFetchedAndShown() {
        // The feed is synced while still empty, so 4711 is put on the feed but is not in the
        // database.
        val repository = sync()
        standIns.put(local("4711", "Hafenfest", 1))

        val controller = push("https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push")
        val activity = controller.get()

        lateinit var page: ArticleWebViewPush
        // The page fragment appears in fl_article_push only after the lookup; it is assigned once
        // it has a view.
        assertTrue(waitFor { (activity.supportFragmentManager.findFragmentById(R.id.fl_article_push) as? ArticleWebViewPush)?.view?.also { page = activity.supportFragmentManager.findFragmentById(R.id.fl_article_push) as ArticleWebViewPush } != null })
        assertTrue(waitFor { shadowOf(page.webView).lastLoadDataWithBaseURL?.data?.contains("Hafenfest im Text.") == true })
        // Opening the push URL stored the fetched article in the repository.
        assertEquals("Hafenfest", runBlocking { repository.getMiteVelByWebstoryId("4711") }!!.title)
        // No dialog is left showing once the page is displayed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Leaving the screen releases the page's speech engine.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        controller.pause().stop().destroy()
        assertTrue(tts.isShutdown)
    }

    @Test
    fun pushUrlThatNobodyKnowsShowsTheNotFoundDialog() {
        sync()

        // The id 999 in this URL is not on the feed.
        push("https://www.ruhrnachrichten.example/unbekannt-999/?utm=push")

        assertTrue(waitFor { notFoundShown() })
    }

    /**
     * True only when the latest dialog is a showing AlertDialog whose message begins with the
     * not-found text.
     */
    private fun notFoundShown() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.startsWith("Kein Artikel gefunden.") == true } == true

    @Test
    fun pushLookupCancelledOnTheLoadingDialogShowsNothingMore() {
        sync()
        val controller = push("https://www.ruhrnachrichten.example/unbekannt-999/?utm=push")

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // Tapping the loading dialog's negative button finishes the screen.
        assertTrue(waitFor { controller.get().isFinishing })
        controller.pause().stop().destroy()
        // After destroy, the test waits for the activity's attemptCount to reach 2, then idles 500
        // ms more; no not-found dialog may appear.
        assertTrue(waitFor { controller.get().attemptCount == 2 })
        waitFor(500) { false }
        assertTrue(!notFoundShown())
    }
}
