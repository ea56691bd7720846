/*
 * Checks SlidingTabLayout against a real ViewPager in a Robolectric activity. The tabs are built
 * from the adapter's page titles. A tap on a tab moves the pager and reaches the listener
 * registered on the tab layout rather than on the pager. During a drag, the strip's selected
 * position follows the scroll. The listener is set before setViewPager, and measuring and layout
 * are done by hand only for the drag part, because a fake drag needs a pager with a real width.
 */
package com.velrotor.reader.layout

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SlidingTabLayoutTest {

    /**
     * Bare adapter in which each page object is the TextView itself, added to the container. That
     * is why isViewFromObject compares by identity. Three titles give three pages and therefore
     * three tabs.
     */
    private class Pages(private val titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun getPageTitle(position: Int) = titles[position]
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            TextView(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun showsATabPerPageAndATapSelectsItsPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(com.velrotor.reader.R.style.AppTheme) }.setup().get()
        val pager = ViewPager(activity).apply { id = View.generateViewId(); adapter = Pages(listOf("Heute", "Archiv", "Beilagen")) }
        val tabs = SlidingTabLayout(activity, null)
        activity.setContentView(android.widget.LinearLayout(activity).apply { addView(tabs); addView(pager) })
        val selectedPages = mutableListOf<Int>()
        tabs.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { selectedPages += position }
        })
        tabs.setViewPager(pager)

        // The layout's first child is the strip holding the tab views. A leading spacer shifts
        // every tab by one, so page n is strip child n + 1. For example, page 1 ("Archiv") is
        // child 2.
        val strip = tabs.getChildAt(0) as ViewGroup
        // A spacer on each side of the three tabs.
        assertEquals(5, strip.childCount)
        assertEquals("Archiv", (strip.getChildAt(2) as TextView).text.toString())
        // The current page's tab, not the spacer before it, has the larger text.
        assertEquals(listOf(13f, 15f, 13f, 13f, 13f), (0 until 5).map { (strip.getChildAt(it) as TextView).textSize })
        // Child 3 is the tab of page 2, so the click must move the pager to 2, mark that tab
        // selected and notify the listener exactly once.
        strip.getChildAt(3).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(true, strip.getChildAt(3).isSelected)
        assertEquals(listOf(2), selectedPages)

        // Half way through a swipe from the first page, the indicator sits on the first tab.
        pager.setCurrentItem(0, false)
        val root = pager.parent as View
        // A fake drag moves the pager by pixels, so the root is measured and laid out at 480 by
        // 800 to give the pager a non-zero width before dragging by half of it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width / 2f)
        // selectedPosition is private and is read by reflection. The expected 1 is the strip child
        // index of the first page's tab, one past the leading spacer.
        assertEquals(1, SlidingTabStrip::class.java.getDeclaredField("selectedPosition").apply { isAccessible = true }.get(strip))
        // Ends the drag started above so the pager leaves its dragging state.
        pager.endFakeDrag()
    }
}
