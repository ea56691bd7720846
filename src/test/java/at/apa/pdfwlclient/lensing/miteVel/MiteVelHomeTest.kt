/*
 * Drives MiteVelActivity under Robolectric with native graphics, against the feed that standIns
 * serves, and checks what the user sees and where taps lead. It covers the category tabs and their
 * order, the category pages and start page, the search and flip buttons, article links and opened
 * push notifications, the drawer, an extra menu link and the account header. Most tests first put
 * articles into standIns, sync them into the database through synced(), may rewrite the stored
 * favourite categories, and only then build the activity, so the screen starts from a filled
 * database. State that settles asynchronously is polled with waitFor, and some views are read or
 * triggered through private fields by reflection.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.shoot
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteCategoriesFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.cleverpush.Notification
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MiteVelHomeTest {

    private val standIns = LiveNewsStandIns()

    @Before
    fun noTopicsDialog() = ReaderPreferenceUtilities.putBooleanPreference(LensingKiosk.getTopicDialogKey(), false)

    @After
    fun stop() = standIns.close()

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test reads them.
     */
    private fun home(intent: Intent? = null) = Robolectric.buildActivity(MiteVelActivity::class.java, intent).setup().get()

    /**
     * The tab strip's first child holds the tabs. Its first and last children are skipped, which
     * leaves the Startseite tab followed by one tab per category.
     */
    private fun tabs(home: MiteVelActivity) =
        (home.findViewById<ViewGroup>(R.id.sliding_tabs_lensing).getChildAt(0) as ViewGroup).children.toList().drop(1).dropLast(1)

    private fun titles(home: MiteVelActivity) = tabs(home).map { (it as TextView).text.toString() }

    private fun pager(home: MiteVelActivity) = home.findViewById<ViewPager>(R.id.vp_live_news)

    /** The feed synced before the home screen opens, as the splash screen does. */
    private fun synced(): MiteVelRepository = MiteVelCategoryFragment()
        .also { LensingComponentHolder.getComponent(RuntimeEnvironment.getApplication()).injectMiteVelCategoryFragment(it) }
        .miteVelRepository.also { runBlocking(Dispatchers.IO) { it.getMiteVelFeed() } }

    /**
     * Reads every stored favourite category, lets change edit each one, and inserts the list back
     * so that the edited rows replace the stored ones.
     */
    private fun changeCategories(repository: MiteVelRepository, change: (UserFavouriteCategories) -> Unit) = runBlocking(Dispatchers.IO) {
        val dao = repository.getDatabase().categoryFeatureDao()
        dao.insertFavourites(dao.getFavourites().onEach(change))
    }

    /**
     * Throws while no page for the category exists yet, so callers that may run early wrap it in
     * runCatching.
     */
    private fun categoryPage(home: MiteVelActivity, category: String) =
        home.supportFragmentManager.fragments.filterIsInstance<MiteVelCategoryFragment>().first { it.category == category }.requireView()

    private fun startPage(home: MiteVelActivity) =
        home.supportFragmentManager.fragments.filterIsInstance<MiteVelFavouriteCategoriesFragment>().first().requireView()

    @Suppress("UNCHECKED_CAST")
    private fun shown(page: View): List<String> {
        val adapter = page.findViewById<RecyclerView>(R.id.rv_live_news).adapter!!
        // The adapter keeps its list in a private AsyncListDiffer field named differ. Reading that
        // field gives the guids exactly as they are currently shown, in order.
        val differ = adapter.javaClass.getDeclaredField("differ").apply { isAccessible = true }.get(adapter) as AsyncListDiffer<MiteVel>
        return differ.currentList.map { it.guid }
    }

    @Test
    fun tabsFollowTheUsersSortingAndATapSelectsItsPage() {
        standIns.put(standIns.article("a1", "Stadtfest", listOf("Lokales")), standIns.article("a2", "Derby", listOf("Sport")),
            standIns.article("a3", "Konzert", listOf("Kultur")))
        // Each category's priority is its index in this list, so Sport gets 0, Kultur 1 and
        // Lokales 2, and the tabs must follow that order.
        changeCategories(synced()) { it.sortingPriority = listOf("Sport", "Kultur", "Lokales").indexOf(it.category) }
        val home = home()

        assertTrue(waitFor { titles(home) == listOf("Startseite", "Sport", "Kultur", "Lokales") })
        assertEquals("Meine Startseite", home.findViewById<TextView>(R.id.tv_live_news_toolbar_title).text)
        shoot(home, "home")

        // Index 2 of tabs() is Kultur, which is pager page 2 because page 0 is the start page.
        tabs(home)[2].performClick()
        waitFor { true }
        assertEquals(2, pager(home).currentItem)
        assertEquals("Kultur", home.findViewById<TextView>(R.id.tv_live_news_toolbar_title).text)
    }

    @Test
    fun specialCategoryGetsItsTabWhenItHasNews() {
        // The article's second category, Alle News, is expected to get a tab of its own, placed
        // after Lokales.
        standIns.put(standIns.article("a1", "Stadtfest", listOf("Lokales", "Alle News")))
        synced()
        val home = home()

        assertTrue(waitFor { titles(home) == listOf("Startseite", "Lokales", "Alle News") })

    }

    @Test
    fun flipAndSearchButtonsOpenTheirScreens() {
        val home = home()

        // Each click records the activity it starts, and nextStartedActivity hands these out in
        // order, consuming each one.
        home.findViewById<View>(R.id.ib_flip_enviroment).performClick()
        assertEquals(LensingKiosk::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.fab_mitevel_search).performClick()
        assertEquals(MiteVelSearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun categoryPageListsBreakingNewsFirstAndRefreshes() {
        // old is five hours old but breaking, mid is three hours old and new uses the default age.
        // The expected order therefore puts the breaking item first and the rest newest first.
        standIns.put(standIns.article("old", "Eilmeldung", listOf("Lokales"), hoursAgo = 5, breaking = "True"),
            standIns.article("new", "Stadtfest", listOf("Lokales")), standIns.article("mid", "Markt", listOf("Lokales"), hoursAgo = 3))
        synced()
        val home = home()
        assertTrue(waitFor { titles(home) == listOf("Startseite", "Lokales") })

        pager(home).currentItem = 1
        // runCatching covers the time before the Lokales page and its view exist.
        assertTrue(waitFor { runCatching { shown(categoryPage(home, "Lokales")) }.getOrNull() == listOf("old", "new", "mid") })
        assertTrue(categoryPage(home, "Lokales").findViewById<RecyclerView>(R.id.rv_live_news).layoutManager is LinearLayoutManager)

        // The refresh is triggered only after the activity's clean-up has completed, so the two do
        // not run at once.
        assertTrue(waitFor { home.cleanUpStatus.isCompleted })
        standIns.put(standIns.article("newest", "Feuerwehr", listOf("Lokales"), hoursAgo = 0))
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull-down gesture would call it.
        val refresh = categoryPage(home, "Lokales").findViewById<SwipeRefreshLayout>(R.id.srl_live_news)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // newest, at zero hours, goes ahead of new but still stays behind the breaking item.
        assertTrue(waitFor { shown(categoryPage(home, "Lokales")) == listOf("old", "newest", "new", "mid") })
    }

    @Test
    fun startPageWithoutChosenCategoriesOffersTheChoice() {
        standIns.put(standIns.article("a1", "Stadtfest", listOf("Lokales")))
        synced()
        val home = home()
        assertTrue(waitFor { titles(home).size == 2 })

        // No category has been marked for the start page, so the start page is expected to show
        // the button that offers the choice.
        val button = startPage(home).findViewById<View>(R.id.btn_mycategories_clickhere)
        assertTrue(waitFor { button.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, startPage(home).findViewById<View>(R.id.tv_title_mycategories_favourite).visibility)
        button.performClick()
        assertTrue(waitFor { home.supportFragmentManager.findFragmentByTag("dialog") is MiteVelMyInterestsDialogFragment })
    }

    @Test
    fun startPageShowsTheStartPageCategoriesOnce() {
        standIns.put(standIns.article("a1", "Stadtfest", listOf("Lokales", "Sport"), hoursAgo = 2), standIns.article("a2", "Konzert", listOf("Kultur")),
            standIns.article("a3", "Derby", listOf("Sport")))
        // Every category except Kultur is marked for the start page.
        changeCategories(synced()) { it.startpage_checked = it.category != "Kultur" }
        val home = home()

        // a3 is newer than a1, which is two hours old. a1 is listed once although both of its
        // categories are chosen, and a2, which is only in Kultur, is absent.
        assertTrue(waitFor { shown(startPage(home)) == listOf("a3", "a1") })
    }

    @Test
    fun articleUrlOpensThePushScreenAfterTheSync() {
        standIns.put(standIns.article("4711", "Hafenfest", listOf("Lokales")))
        val url = "https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push"
        // The link arrives as the article_url extra when the activity is created, and the test
        // does not call synced() first.
        val home = home(Intent(RuntimeEnvironment.getApplication(), MiteVelActivity::class.java).putExtra("article_url", url))

        var opened: Intent? = null
        // nextStartedActivity consumes what it returns, so the first intent found is kept in
        // opened and every later poll keeps reporting true.
        val started = { shadowOf(home).nextStartedActivity?.let { opened = it }; opened != null }
        assertTrue(waitFor(60_000, started))
        assertEquals(ArticleMiteVelPushActivity::class.java.name, opened!!.component!!.className)
        // The link is passed on unchanged, query string included.
        assertEquals(url, opened!!.getStringExtra("article_url"))
    }

    @Test
    fun paidArticleUrlOpensNothingForASignedOutUser() {
        standIns.put(standIns.article("4712", "Plusfest", listOf("Lokales"), paid = 1))
        val home = home(Intent(RuntimeEnvironment.getApplication(), MiteVelActivity::class.java)
            .putExtra("article_url", "https://www.ruhrnachrichten.example/plusfest-4712/?utm=push"))

        // A log entry under the tag somethinggg marks the point after which the link has been
        // handled. By then no activity has been started.
        assertTrue(waitFor(60_000) { ShadowLog.getLogsForTag("somethinggg").isNotEmpty() })
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun openedNotificationsWaitForTheHomeScreenWhichOpensOnlyWhatTheUserMayRead() {
        standIns.put(standIns.article("4711", "Hafenfest", listOf("Lokales")), standIns.article("4712", "Plusfest", listOf("Lokales"), paid = 1))
        synced()
        val push = CleverPush.getInstance(RuntimeEnvironment.getApplication())
        // Both notifications are opened before any home screen exists, so both are held in
        // AppConfig's pending list.
        push.openNotification(Notification("https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push"))
        push.openNotification(Notification("https://www.ruhrnachrichten.example/plusfest-4712/?utm=push"))
        assertEquals(2, AppConfig.pendingCleverPushNotifications.size)

        val home = home()
        var opened: Intent? = null
        // Polls until the free article has opened and the somethinggg tag has been logged.
        assertTrue(waitFor { shadowOf(home).nextStartedActivity?.let { opened = it }; opened != null && ShadowLog.getLogsForTag("somethinggg").isNotEmpty() })
        assertEquals("https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push", opened!!.getStringExtra("article_url"))
        // Nothing else was started, so the paid article stays closed for the signed-out user, and
        // the pending list is emptied.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(AppConfig.pendingCleverPushNotifications.isEmpty())
    }

    @Test
    fun drawerSelectsACategoryPage() {
        standIns.put(standIns.article("a1", "Stadtfest", listOf("Lokales")), standIns.article("a2", "Derby", listOf("Sport")))
        synced()
        val home = home()
        val list = home.findViewById<RecyclerView>(R.id.rv_drawer_list)
        assertTrue(waitFor { titles(home).size == 3 && list.childCount == 2 })
        // Passing false opens the drawer without animation, so its rows are in place at once.
        home.findViewById<DrawerLayout>(R.id.lensing_drawer_layout).openDrawer(GravityCompat.START, false)
        shoot(home, "drawer")

        // Picks the drawer row whose text matches the tab at pager index 2.
        val row = list.children.first { (it as TextView).text == titles(home)[2] }
        val time = SystemClock.uptimeMillis()
        // A down and an up event 50 ms apart, at a point 10 pixels inside the row, form a tap that
        // reaches the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.left + 10f, row.top + 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, row.left + 10f, row.top + 10f, 0))
        waitFor { true }
        assertEquals(2, pager(home).currentItem)
    }

    @Test
    fun drawerSwitchMovesToEpaper() {
        // With this preference true the switch is expected to be unchecked, and clicking it stores
        // false.
        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", true)
        val switch = home().findViewById<Switch>(R.id.swtc_libe_news_drawer)
        assertFalse(switch.isChecked)

        switch.performClick()
        assertFalse(ReaderPreferenceUtilities.getBoolean("live_news_environment_set"))
    }

    @Test
    fun signedOutExtraLinkShowsTheLoginDialog() {
        val config = AppConfig.getInstance().getConfiguration()
        // Copies the configured menu into a list, inserts a web_link item at position 1, and
        // installs a configuration holding only that menu.
        val items = config.getMenuItems().let { menu -> (0 until menu.length()).map { menu.getJSONObject(it) } }.toMutableList()
        items.add(1, JSONObject().put("type", "web_link").put("title", "Extra").put("url", "https://extra.example/"))
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject().put("menu", org.json.JSONArray(items))))
        // AppConfig is a shared instance, so the finally block puts the original configuration
        // back for later tests.
        try {
            val home = home()
            // For a signed-out user this click is expected to show the not-logged-in dialog.
            home.findViewById<View>(R.id.tv_einsmit).performClick()
            assertTrue(waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })

            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(home.getString(R.string.you_are_not_logged_in), shadowOf(dialog).message)
            // The negative button is the one that leads to LoginBuyActivity.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitFor { true }
            assertEquals(LoginBuyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        } finally {
            AppConfig.getInstance().setConfiguration(config)
        }
    }

    @Test
    fun accountHeaderShowsTheUserAndSignsOutAfterAsking() {
        // Registers an account with SignInService and signs in through the app's authenticate
        // manager before the activity is built, so the header shows the account from the start.
        SignInService.register("leser@example.org", "pw", "leser", setOf("plus"))
        runBlocking { GenericComponentWrapper.getComponent(RuntimeEnvironment.getApplication()).getAuthenticateManager().signIn("leser@example.org", "pw") }
        val home = home()
        val header = home.findViewById<TextView>(R.id.profile_email_text)
        assertEquals("leser@example.org", header.text.toString())

        header.performClick()
        // The positive button confirms signing out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertFalse(User.isLoggedIn())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_anmelden).visibility)
    }
}
