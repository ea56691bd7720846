/*
 * Serves the pages of a fragment pager, one page per MiteVel held in newsItems. Page 0 is always
 * the favourite-categories fragment; each later page is a category fragment for the category of
 * the MiteVel at that index. addMiteVel and setMiteVelList change the list and then call
 * notifyDataSetChanged so the pager rebuilds its pages.
 */
package at.apa.pdfwlclient.lensing.miteVel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteCategoriesFragment

class MiteVelCategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    private val newsItems: ArrayList<MiteVel> = ArrayList()

    override fun getCount(): Int {
        return newsItems.size
    }

    /**
     * The item at index 0 is counted in getCount but its category is never read. For example, a
     * list of [A, B with category "sport"] gives page 0 as favourites and page 1 as the "sport"
     * category.
     */
    override fun getItem(position: Int): Fragment {
        var category = ""
        if (position != 0) {
            category = (newsItems[position].category)
        }
        return if (position == 0) MiteVelFavouriteCategoriesFragment.create() else MiteVelCategoryFragment.newInstance(category)
    }

    /**
     * A MiteVel whose category is already present is ignored, which keeps one page per category.
     * Pages refresh only when an item is added.
     */
    fun addMiteVel(miteVel: MiteVel) {
        if (newsItems != null) {
            if (!containsCategory(miteVel)) {
                newsItems?.add(miteVel)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the backing ArrayList itself, typed as a read-only List, so later changes to it show
     * through.
     */
    fun getMiteVelList(): List<MiteVel> {
        return newsItems
    }

    fun containsCategory(miteVel: MiteVel): Boolean {
        for (news in newsItems) {
            if (news.category == miteVel.category) return true
        }
        return false
    }

    /**
     * Unlike addMiteVel, this keeps items whose categories repeat.
     */
    fun setMiteVelList(newliveNewsList: List<MiteVel>) {
        newsItems?.clear()
        newsItems?.addAll(newliveNewsList)
        notifyDataSetChanged()
    }
}
