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
        tabs.setViewPager(pager)

        val strip = tabs.getChildAt(0) as ViewGroup
        // A spacer on each side of the three tabs.
        assertEquals(5, strip.childCount)
        assertEquals("Archiv", (strip.getChildAt(2) as TextView).text.toString())
        strip.getChildAt(3).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(true, strip.getChildAt(3).isSelected)
    }
}
