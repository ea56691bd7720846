/*
 * Covers two parts of the RSS feature. First, a tapped RSS card opens LoginBuyActivity until a
 * signed-in user holds the "rss" entitlement, and then it opens RssActivity. Second,
 * RssFragmentAdapter makes one page per given category that has items, or a single page titled
 * "Nachrichten" with every item when only one category is given.
 */
package com.velrotor.reader.ui

import android.view.View
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
class RssTest {

    private val activity = Robolectric.buildActivity(DynamicActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()

    /**
     * Runs a fresh helper's click listener with a throwaway view, drains the main looper so a
     * posted start is carried out, and returns the started activity's class. nextStartedActivity
     * removes the intent it returns, so each call sees only its own start.
     */
    private fun tapCard(): String {
        RssCardHelper<RssCardViewHolder>(activity).RssClickListener().onClick(View(activity))
        ShadowLooper.idleMainLooper()
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun rssCardTapOpensTheCardOnlyWithTheRssEntitlement() {
        assertEquals(LoginBuyActivity::class.java.name, tapCard())

        // Registers an account holding the "rss" entitlement with the sign-in service. signIn is a
        // suspend call, hence runBlocking.
        SignInService.register("card@reader.test", "pw", "reader", setOf("rss"))
        runBlocking { (activity.application as Application).genericComponent.getAuthenticateManager().signIn("card@reader.test", "pw") }
        assertEquals(RssActivity::class.java.name, tapCard())
    }

    @Test
    fun pagerGivesOnePagePerCategoryOrOneTitledPage() {
        val items = listOf(FullRSS("a", "http://a", "Sport"), FullRSS("b", "http://b", "Kultur"), FullRSS("c", "http://c", "Sport"))
        val fm: FragmentManager = activity.supportFragmentManager

        // "Wetter" has no items, so it gets no page. The pages follow the order of the category
        // list, and the Sport page holds items a and c.
        val paged = RssFragmentAdapter(fm, items, listOf("Sport", "Wetter", "Kultur"))
        assertEquals(2, paged.count)
        assertEquals(listOf("Sport", "Kultur"), (0..1).map { paged.getPageTitle(it) })
        assertEquals(listOf("a", "c"), (paged.getItem(0) as RssContentFragment).items.map { it.title })

        // With one category the items are not split: the single page holds all three items, the
        // Kultur one included.
        val single = RssFragmentAdapter(fm, items, listOf("Sport"))
        assertEquals(1, single.count)
        assertEquals("Nachrichten", single.getPageTitle(0))
        assertEquals(3, (single.getItem(0) as RssContentFragment).items.size)
    }
}
