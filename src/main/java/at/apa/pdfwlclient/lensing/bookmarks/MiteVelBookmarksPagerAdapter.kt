/*
 * Makes one article fragment per MiteVel in the list, passing the item with its source, link and
 * caption. The page count equals the list size.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import at.apa.pdfwlclient.lensing.miteVel.MiteVel

class MiteVelBookmarksPagerAdapter internal constructor(
    fragmentManager: FragmentManager,
    behaviorResumeOnlyCurrentFragment: Int,
    private val miteVelList: List<MiteVel>
) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return miteVelList.size
    }

    override fun getItem(position: Int): Fragment {
        return MiteVelBookmarkedArticleWebView.Factory.newInstance(
            miteVelList[position], miteVelList[position].source, miteVelList[position].link,
            miteVelList[position].caption
        )
    }

    /**
     * FragmentPagerAdapter tags its fragments with this id. Using the item's hash lets a page
     * follow its item rather than its slot when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return miteVelList[position].hashCode().toLong()
    }
}
