/*
 * Supplies one ArticleWebView fragment for each MiteVel, in list order, to a ViewPager. Each
 * position indexes straight into miteVelList, so the count and the fragments match only while that
 * list stays as passed in.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import at.apa.pdfwlclient.lensing.miteVel.MiteVel

class ArticlePagerAdapter(
    fragmentManager: FragmentManager,
    behaviorResumeOnlyCurrentFragment: Int,
    private val miteVelList: List<MiteVel>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = miteVelList.size

    override fun getItem(position: Int): Fragment {
        return ArticleWebView.newInstance(
            miteVelList[position],
            miteVelList[position].source,
            miteVelList[position].link,
            miteVelList[position].caption
        )
    }

    /**
     * FragmentPagerAdapter tags its cached fragments with this id, so a MiteVel with the same hash
     * gets the stored fragment back and getItem is not called.
     */
    override fun getItemId(position: Int): Long {
        return miteVelList[position].hashCode().toLong()
    }


}
