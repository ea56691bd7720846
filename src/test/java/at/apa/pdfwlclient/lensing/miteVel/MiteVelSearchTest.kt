/*
 * Checks the search screen as it is opened from the home screen's search button. From a category
 * tab it searches within that category; from the start page it searches all categories. It then
 * shows hit rows and either opens the articles pager or refuses paid hits for a signed-out user.
 * Before each test, four articles are put into standIns and synced through the repository of a
 * search activity's view model. Each test then opens a home screen, may move it to a category tab,
 * taps the search button, and builds the search activity from the intent that the tap started.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelActivity
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MiteVelSearchTest {

    private val standIns = LiveNewsStandIns()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repository: MiteVelRepository

    @After
    fun stop() = standIns.close()

    @Before
    fun feed() {
        // Hafen appears in h1 to h3, aged 3, 2 and 1 hours, so newest first gives h3, h2, h1. Of
        // these, only h3 is in Sport.
        standIns.put(
            standIns.article("h1", "Baustelle am Hafen", listOf("Lokales"), hoursAgo = 3),
            standIns.article("h2", "Hafen gesperrt", listOf("Lokales"), hoursAgo = 2),
            standIns.article("h3", "Hafen-Derby", listOf("Sport"), hoursAgo = 1),
            standIns.article("s1", "Stadtfest", listOf("Lokales")))
        // The activity is only created to reach its view model's repository, which is kept for
        // later syncs.
        repository = Robolectric.buildActivity(MiteVelSearchActivity::class.java).create().get()
            .getViewModel(MiteVelViewModel::class.java).getRepository()
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }
    }

    /** The search screen as the home screen's search button opens it, with the tab of the category (or the start page) open. */
    private fun searchFrom(category: String?): MiteVelSearchActivity {
        val home = Robolectric.buildActivity(MiteVelActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.vp_live_news)
        if (category != null) {
            // The pager's list fills asynchronously, so the tab index is looked up only once the
            // category is in it.
            assertTrue(waitFor { (pager.adapter as? MiteVelCategoryPagerAdapter)?.getMiteVelList()?.any { it.category == category } == true })
            pager.currentItem = (pager.adapter as MiteVelCategoryPagerAdapter).getMiteVelList().indexOfFirst { it.category == category }
        }
        home.findViewById<View>(R.id.fab_mitevel_search).performClick()
        // The search activity is built from the very intent that the button started, so it
        // receives whatever the button put into that intent.
        return Robolectric.buildActivity(MiteVelSearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun search(screen: MiteVelSearchActivity, term: String): List<View> {
        screen.findViewById<SearchView>(R.id.mitevel_search_view).setQuery(term, true)
        val list = screen.findViewById<RecyclerView>(R.id.mitevel_search_result_list)
        // The wait ends when results arrive or when waitFor gives up, as it does for a term with
        // no hits.
        waitFor { screen.results.isNotEmpty() }
        // Measuring the list and laying it out at 480 by 4000 pixels makes it create row views for
        // the hits, which are then read as its children.
        list.measure(0, 0); list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.tv_search_result_title).text.toString() }

    @Test
    fun termIsFoundInTheOpenCategoryOnly() {
        val screen = searchFrom("Lokales")

        val rows = search(screen, "Hafen")

        // With the Lokales tab open, h3 in Sport is left out, and h2 at two hours comes before h1
        // at three.
        assertEquals(listOf("Hafen gesperrt", "Baustelle am Hafen"), titles(rows))
        assertEquals("Lokales", rows[0].findViewById<TextView>(R.id.tv_search_result_category).text.toString())
        LiveNewsStandIns.shoot(screen, "search_hits")
    }

    @Test
    fun fromTheStartPageTheTermIsFoundInAllCategories() {
        // From the start page all categories are searched, newest first.
        assertEquals(listOf("Hafen-Derby", "Hafen gesperrt", "Baustelle am Hafen"), titles(search(searchFrom(null), "Hafen")))
    }

    @Test
    fun termFoundNowhereShowsNoResultsAndCloseFinishes() {
        val screen = searchFrom(null)

        search(screen, "Flughafen")

        val noResults = screen.findViewById<TextView>(R.id.mitevel_search_noresults)
        // Flughafen matches no title, so the screen shows the no-results text.
        assertTrue(waitFor { noResults.text.toString() == "Für Ihre Suche gibt es keine Resultate" })
        assertEquals(View.VISIBLE, noResults.visibility)
        screen.findViewById<View>(R.id.mitevel_search_closebutton).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tapOnTheSecondHitOpensThePagerOverAllHitsAtIt() {
        val screen = searchFrom(null)

        search(screen, "Hafen")[1].performClick()
        // peek leaves the intent in place for nextStartedActivity on the next line.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val pager = Robolectric.buildActivity(ArticlesMiteVelActivity::class.java, intent).setup().get().findViewById<ViewPager>(R.id.vp_articles)

        // The intent lists every hit's guid in the shown order, and the pager opens at the tapped
        // index 1, which is h2.
        assertEquals(arrayListOf("h3", "h2", "h1"), intent.getStringArrayListExtra("searchResults"))
        assertTrue(waitFor { pager.adapter?.count == 3 })
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun paidHitIsRefusedWhileSignedOut() {
        // p1 is four hours old, the oldest Hafen hit, so after the re-sync it is the last row.
        standIns.put(standIns.article("p1", "Hafen im Plus", listOf("Lokales"), hoursAgo = 4, paid = 1))
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }
        val paidRow = search(searchFrom(null), "Hafen").last()
        assertEquals(View.VISIBLE, paidRow.findViewById<View>(R.id.iv_paid_live_news).visibility)

        paidRow.performClick()

        // assertFalse passes only if waitFor runs to its end without any activity being started.
        assertFalse(waitFor { shadowOf(app).peekNextStartedActivity() != null })
    }
}
