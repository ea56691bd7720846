/*
 * Splits a list of RSS items into pager pages, with one RssContentFragment per page. When the
 * resource flag enables categories and more than one category is given, the constructor groups
 * items by category in the order the categories are listed. Otherwise all items form a single
 * page. groupedRss and titles are filled together at construction, so page index i refers to the
 * same entry in both lists.
 */
package com.velrotor.reader.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.adapters.RegisteringSupportFragmentPagerAdapter
import com.velrotor.reader.base.model.FullRSS

internal open class RssFragmentAdapter(supportFragmentManager: FragmentManager, rssItems: List<FullRSS>?, private val categories: List<String?>?) :
        RegisteringSupportFragmentPagerAdapter(supportFragmentManager) {

    private val groupedRss: MutableList<List<FullRSS>> = ArrayList()
    private val titles: MutableList<String?> = ArrayList()

    /**
     * Matches items by equality with category(), so an item whose category is not in categories
     * lands on no page. A category with no items adds neither a title nor a page: categories [a,
     * b, c] with items only in a and c give two pages, titled a and c.
     */
    private fun groupByCategory(rssItems: List<FullRSS>, categories: List<String?>) {
        for (category in categories) {
            val categoryRss: MutableCollection<FullRSS> = ArrayList()
            for (rssItem in rssItems) if (category == rssItem.category()) categoryRss.add(rssItem)
            if (categoryRss.isNotEmpty()) {
                titles.add(category)
                groupedRss.add(ArrayList(categoryRss))
            }
        }
    }

    /**
     * Recomputed on each access from the resource flag and the category count. A null list or a
     * single category yields false.
     */
    private val isCategorized: Boolean
         get() = (Application.getAppResources().getBoolean(R.bool.rss_show_categories)
                 && categories?.size?.let { it > 1 } == true)

    init {
        // Null or empty input leaves both lists empty, so getCount returns 0 and the pager shows
        // no pages.
        if (!rssItems.isNullOrEmpty()) {
            if (isCategorized) {
                groupByCategory(rssItems, categories!!)
            } else {
                /* Category name here is irrelevant, as it's not shown anywhere  */
                titles.add("")
                groupedRss.add(rssItems)
            }
        }
    }

    override fun getCount(): Int {
        return groupedRss.size
    }

    /**
     * Without categories every page reports the shared rss_title string rather than the stored
     * empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (!isCategorized) {
            Application.getAppResources().getString(R.string.rss_title)
        } else titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return RssContentFragment.newInstance(groupedRss[position])
    }
}
