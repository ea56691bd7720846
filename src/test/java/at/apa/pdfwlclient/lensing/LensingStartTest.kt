/*
 * Robolectric tests of where the splash screen sends the user on start, plus the feed sync and
 * clean-up reached through its repository. Each test sets preferences or network state first,
 * builds a fresh splash activity with startSplash, and reads the activity it started from the
 * splash's shadow. The LiveNewsStandIns field points the app at local feed and assets servers when
 * constructed. Its close() in @After waits for every home screen's update and clean-up jobs before
 * stopping those servers.
 */
package at.apa.pdfwlclient.lensing

import android.content.Context
import android.net.ConnectivityManager
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel
import com.cleverpush.CleverPush
import com.cleverpush.Notification
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.ui.LibraryActivity
import com.velrotor.reader.ui.WebActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LensingStartTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own servers and freshly
     * reset singletons.
     */
    private val standIns = LiveNewsStandIns()

    @After
    fun stop() = standIns.close()

    /**
     * setup() runs the whole start-up lifecycle, so the splash has already chosen and started its
     * next screen when this returns.
     */
    private fun startSplash() = Robolectric.buildActivity(LensingSplashScreenActivity::class.java).setup().get()

    /**
     * Each call removes one intent from the shadow's queue and gives null once it is empty, which
     * ends the generateSequence drains below.
     */
    private fun nextScreen(splash: LensingSplashScreenActivity) = shadowOf(splash).nextStartedActivity

    /**
     * Reaching the repository this way starts another splash, which routes again as a side effect.
     */
    private fun repository() = startSplash().getViewModel(MiteVelViewModel::class.java).getRepository()

    @Test
    fun firstRunShowsTheOnboardingPage() {
        val next = nextScreen(startSplash())

        // With no preferences set, the splash opens the onboarding web page for this customer on
        // the assets server.
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        assertEquals("${standIns.assets.baseUrl}/onboarding_android?customer=ruhrnachrichten", next.getStringExtra(WebActivity.EXTRA_URL))
        // The splash records that onboarding was shown, so the next start skips it.
        assertTrue(ReaderPreferenceUtilities.getBoolean("onboarding_shown"))
    }

    @Test
    fun laterRunsOpenTheLiveNewsOrTheStartScreen() {
        ReaderPreferenceUtilities.putBoolean("onboarding_shown", true)
        // Onboarding done but no live-news flag leads to LensingKiosk; setting the flag on the
        // next start leads to MiteVelActivity instead.
        assertEquals(LensingKiosk::class.java.name, nextScreen(startSplash()).component!!.className)

        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", true)
        assertEquals(MiteVelActivity::class.java.name, nextScreen(startSplash()).component!!.className)
    }

    @Test
    fun offlineOpensTheLibraryWithTheNoNetworkMessage() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app's connectivity check see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val next = nextScreen(startSplash())

        assertEquals(LibraryActivity::class.java.name, next.component!!.className)
        // The recreate checks that the no-network toast is not shown a second time; the count must
        // stay at 1.
        Robolectric.buildActivity(LibraryActivity::class.java, next).setup().recreate()
        assertEquals("Keine Internetverbindung", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun marketingPageShowsOncePerNewTimestamp() {
        ReaderPreferenceUtilities.putBoolean("onboarding_shown", true)
        standIns.assets.setMarketingTimestamp("ruhrnachrichten", 1700000000)

        val splash = startSplash()
        // The timestamp is fetched in the background; waitFor pumps the main looper until it is
        // stored, with "0" read while it is unset.
        assertTrue(waitFor { ReaderPreferenceUtilities.getString("marketing_date", "0") == "1700000000" })
        // All started intents are drained, because the marketing page may follow other screens.
        val screens = generateSequence { nextScreen(splash) }.map { it.getStringExtra(WebActivity.EXTRA_URL) }.toList()
        assertTrue(screens.toString(), "${standIns.assets.baseUrl}/marketing_android?customer=ruhrnachrichten" in screens)

        val again = startSplash()
        // The second start finds the same timestamp already stored. Sleeping lets its background
        // fetch finish, and waitFor { true } then idles the main looper once so any resulting
        // start is queued.
        Thread.sleep(500)
        waitFor { true }
        assertTrue(generateSequence { nextScreen(again) }.none { it.component!!.className == WebActivity::class.java.name })
    }

    @Test
    fun pendingPushMessageStoresItsArticle() {
        ReaderPreferenceUtilities.putBoolean("onboarding_shown", true)
        standIns.put(standIns.article("4711", "Hafenfest", listOf("Lokales")))
        // The notification's URL carries the article id 4711 in its path, and the test expects the
        // app to resolve it to the article put on the feed.
        CleverPush.getInstance(RuntimeEnvironment.getApplication())
            .openNotification(Notification("https://www.ruhrnachrichten.example/hafenfest-4711/?utm=push"))

        val repository = repository()

        // Each poll blocks on one repository lookup until the article is stored.
        assertTrue(waitFor { runBlocking { repository.getMiteVelByWebstoryId("4711") } != null })
    }

    @Test
    fun feedSyncStoresArticlesAndCategoriesThenAppliesADelta() {
        standIns.put(
            standIns.article("a1", "Stadtfest", listOf("Lokales", "Kultur")),
            standIns.article("a2", "Derby", listOf("Sport")))
        val repository = repository()
        // The sync runs to completion before anything is asserted.
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }
        val dao = repository.getDatabase().categoryFeatureDao()
        // Favourite categories are the union of both articles' categories: Kultur, Lokales and
        // Sport, sorted for comparison.
        assertEquals(listOf("Kultur", "Lokales", "Sport"), runBlocking { dao.getFavourites() }.mapNotNull { it.category }.sorted())

        // a1 is changed in title and categories and a2 is removed from the feed; the second sync
        // has to apply both changes.
        standIns.put(standIns.article("a1", "Stadtfest verschoben", listOf("Lokales")))
        standIns.feedServer.removeArticle(standIns.feed, "a2")
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }

        assertEquals("Stadtfest verschoben", runBlocking { repository.getMiteVelByGuid("a1") }.title)
        assertNull(runBlocking { repository.getMiteVelByWebstoryId("a2") })
        assertEquals(listOf("a1"), runBlocking { repository.getMiteVelByCategory("Lokales") }.map { it.guid })
    }

    @Test
    fun homeScreenCleansUpOldArticles() {
        // "old" was published 120 hours ago and "new" 1 hour ago (the default).
        standIns.put(standIns.article("old", "Altes", listOf("Lokales"), hoursAgo = 24 * 5), standIns.article("new", "Neues", listOf("Lokales")))
        val repository = repository()
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }

        // Starting the home screen triggers its clean-up; the test waits until only "new" is left
        // in Lokales.
        Robolectric.buildActivity(MiteVelActivity::class.java).setup()

        assertTrue(waitFor { runBlocking(Dispatchers.IO) { repository.getMiteVelByCategory("Lokales") }.map { it.guid } == listOf("new") })
    }
}
