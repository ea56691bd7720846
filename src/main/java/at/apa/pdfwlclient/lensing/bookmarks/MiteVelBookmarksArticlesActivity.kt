/*
 * Opens a swipeable pager of the articles held by ArticlesMiteVelViewModel, starting at the item
 * that was tapped in the bookmarks list. The start page comes from the "position" extra, but a
 * case-insensitive guid match in the loaded list overrides it. Every emission of the view model's
 * list builds a new pager adapter and sets the page again. A null or empty list closes the
 * activity instead. The page change listener has empty bodies.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelViewModel
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.uiCustomLensing.CustomPageTransformer
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.base.BaseKtActivity

class MiteVelBookmarksArticlesActivity : BaseKtActivity() {

    private val miteVelArticlesViewModel: ArticlesMiteVelViewModel by lazy {
        getViewModel(ArticlesMiteVelViewModel::class.java)
    }

    private lateinit var vpArticlesBookmarksViewpager: ViewPager
    private lateinit var pagerAdapter: MiteVelBookmarksPagerAdapter
    private var currentPosition: Int = 0
    private var guid: String = ""
    private lateinit var tvEmptyArticles: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks_articles)

        currentPosition = intent.getIntExtra("position", 0)
        // A missing extra yields the text "null" rather than null, because Kotlin's toString on a
        // null receiver returns that text.
        guid = intent.getStringExtra("guid").toString()

        tvEmptyArticles = findViewById(R.id.tv_empty_bookmarks_articles)

        vpArticlesBookmarksViewpager = findViewById(R.id.vp_articles_bookmarks)
        vpArticlesBookmarksViewpager.setPageTransformer(true, CustomPageTransformer())
        // The data arrives only through this observer. The pager has no adapter until the first
        // non-empty list comes in.
        miteVelArticlesViewModel.miteVelFlow.observe(this) {
            onArticlesUpdated(it)
        }
    }

    private fun onArticlesUpdated(miteVelList: List<MiteVel>?) {
        if (!miteVelList.isNullOrEmpty()) {
            vpArticlesBookmarksViewpager.visibility = View.VISIBLE
            tvEmptyArticles.visibility = View.GONE
            // The loop does not stop at a hit, so the last matching guid wins. With no match, the
            // position from the intent stays. For example, a guid found at index 3 of 5 items
            // opens page 3.
            for ((index, miteVel) in miteVelList.withIndex()) {
                if (miteVel.guid.equals(guid, ignoreCase = true)) {
                    currentPosition = index
                }
            }

            // A fresh adapter is made over the whole emitted list, so the pages always mirror the
            // latest list.
            pagerAdapter = MiteVelBookmarksPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, miteVelList)
            setupPager()
        } else {
            this.finish()
        }
    }

    private fun setupPager() {
        vpArticlesBookmarksViewpager.adapter = pagerAdapter
        // A value of -1 skips the jump, so the pager stays on its first page.
        if (currentPosition != -1) {
            vpArticlesBookmarksViewpager.setCurrentItem(currentPosition, true)
        }
        vpArticlesBookmarksViewpager.addOnPageChangeListener(PageChangeListener())
    }


    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).injectMiteVelBookmarksArticlesActivity(this)
    }

    class PageChangeListener: ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }
}
