/*
 * Shows a swipeable pager of MiteVel articles, built either from a list of search-result guids
 * fetched one by one or from the category list the view model publishes. Both paths order the
 * articles and drop paid ones unless the intent reports a recent paid check. They then move
 * currentPosition to the article whose guid the intent names, create an ArticlePagerAdapter and
 * call showArticlesInPager. That method tracks page views through CleverPush when tracking is
 * enabled, keeps the "n/total" counter current and reports each selection to the registered
 * ArticleSelectionListener. pendingAccessMethod carries the intent's access method to the first
 * reported selection and is then cleared.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.uiCustomLensing.CustomPageTransformer
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.L
import app.mitevel.LensingComponentHolder
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticlesMiteVelActivity : BaseKtActivity() {

    private lateinit var totalNrView: TextView
    private lateinit var currentArticleSwitcher: TextSwitcher
    private lateinit var topBarImage: ImageView

    /**
     * Zero-based page to open first. It starts from the intent's "position" extra and is replaced
     * when a shown article matches the intent's guid.
     */
    private var currentPosition = 0
    private lateinit var articlesViewPager: ViewPager
    private lateinit var pagerAdapter: ArticlePagerAdapter
    private val viewModel by lazy {
        getViewModel(ArticlesMiteVelViewModel::class.java) }

    interface ArticleSelectionListener {
        fun onArticleSelected(accessMethod: String, articlePosition: Int)
    }

    /**
     * Only setArticleListener can change this from outside. While it is null, selections are not
     * reported.
     */
    var articleListener: ArticleSelectionListener? = null
        private set

    var pendingAccessMethod: String = ""
    private val accessMethodExtraKey = "accessMethod"


    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).injectArticlesMiteVelActivity(this)
    }

    /**
     * Keyed by each guid's index in the search results. getArticleForGuid fills it from an IO
     * coroutine.
     */
    val miteVelByPosition: HashMap<Int, MiteVel> = HashMap()


    /**
     * Orders ascending by published. The category path reverses the result so the newest article
     * comes first.
     */
    class PublishedComparator : Comparator<MiteVel> {
        override fun compare(o1: MiteVel, o2: MiteVel): Int {
            return compareValues(o1.published, o2.published)
        }
    }

    /**
     * Orders the same way as PublishedComparator. The category path uses it when paid articles are
     * kept.
     */
    class PublishedSortComparator : Comparator<MiteVel> {
        override fun compare(o1: MiteVel, o2: MiteVel): Int {
            return compareValues(o1.published, o2.published)
        }
    }

    /**
     * Stores the repository result under the given index, so the later toSortedMap restores
     * search-result order whatever the HashMap iteration order.
     */
    suspend fun getArticleForGuid(guid: String, index: Int) {
        val news = viewModel.repository.getMiteVelByGuid(guid)
        miteVelByPosition[index] = news

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: android.os.Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.articles_activity)

        val category = intent.getStringExtra("category")
        currentPosition = intent.getIntExtra("position", 0)
        // A nonzero value, together with lastCheckMinutes, decides whether paid articles are
        // shown.
        val showPaidArticle = intent.getIntExtra("last_successful_plus_check", 0)
        val lastCheckMinutes = intent.getIntExtra("minutes",0)
        val initialGuid = intent.getStringExtra("guid")
        val searchResults = intent.getStringArrayListExtra("searchResults")
        articlesViewPager = findViewById(R.id.vp_articles)

        // Becomes an empty string when the extra is missing, and the first report then passes that
        // empty value on.
        pendingAccessMethod = intent?.getStringExtra(accessMethodExtraKey) ?: ""

        totalNrView = findViewById(R.id.tv_artikle_total_nr)
        currentArticleSwitcher = findViewById(R.id.txsw_nr_article)
        currentArticleSwitcher.setFactory { TextView(this).apply { setTextColor(Color.WHITE) } }
        topBarImage = findViewById(R.id.tv_articles_toolbar_app)
        if (topBarImage.visibility == View.VISIBLE) {
            val sharedPreferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
            // Falls back to 100 pixels when no height was saved.
            val savedHeightPixels = sharedPreferences.getInt("top_bar_photo_height", 100)
            setTopBarHeight(topBarImage, savedHeightPixels)
        }
        val pageTransformer = CustomPageTransformer()
        articlesViewPager.setPageTransformer(true, pageTransformer)


        if (searchResults != null && searchResults.size > 0) {

            // Bound to this screen, so the pager is not set up once it is gone.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Fetches run one after another. An IOException from any fetch abandons the
                    // whole list, and no pager is shown.
                    searchResults.forEach {
                        getArticleForGuid(guid = it, index = searchResults.indexOf(it))
                    }
                    val sortedArticles = miteVelByPosition.toSortedMap()
                    // Paid articles stay only if the flag is nonzero and the check is at most 15
                    // minutes old. For example, flag 1 with 10 minutes keeps all articles, while
                    // flag 1 with 20 minutes keeps only paidcontent == 0.
                    val articlesFiltered = if (showPaidArticle != 0 && lastCheckMinutes <= 15) {
                        sortedArticles.map { it.value }
                    } else {
                        sortedArticles.map { it.value }.filter { it.paidcontent == 0 }
                    }
                    // If several articles match the guid, the last one wins. If none match, the
                    // intent's position stays.
                    articlesFiltered.forEachIndexed { index, news ->
                        if (news.guid.equals(initialGuid, true))
                            setCurrentPosition(index)
                    }

                    // The adapter and views are touched only on the main thread.
                    withContext(Dispatchers.Main) {
                        pagerAdapter = ArticlePagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, articlesFiltered)
                        showArticlesInPager(articlesFiltered)
                    }
                } catch (e: IOException) {
                    L.log("ArticlesMiteVelActivity", "IOException: $e")
                }
            }

        } else {
            // Without a category nothing is loaded, and the observer below never gets a list.
            CoroutineScope(Dispatchers.IO).launch {
                category?.run {
                    viewModel.loadMiteVelForCategory(category)
                }
            }

            // Runs on each new list. Every non-empty list rebuilds the adapter and reselects the
            // matched article.
            viewModel.categoryNews.observe(this@ArticlesMiteVelActivity) {
                L.log("polling", "ArticlesMiteVelActivity observe")
                if (it.isNotEmpty()) {

                    val filtered = if (showPaidArticle != 0 && lastCheckMinutes <= 15) {
                        // Reversing the ascending order puts the newest first. For example,
                        // published 1, 3, 2 shows as 3, 2, 1.
                        it.sortedWith(PublishedSortComparator()).reversed()
                    } else {
                        it.sortedWith(PublishedComparator()).reversed().filter { it.paidcontent == 0 }
                    }

                    filtered.forEachIndexed { index, news ->
                        if (news.guid.equals(initialGuid, true))
                            setCurrentPosition(index)
                    }

                    pagerAdapter = ArticlePagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, filtered)
                    showArticlesInPager(filtered)
                }
            }
        }
        val backButton: ImageView = findViewById(R.id.ib_back_button)
        // Raised above the pager so its transformed pages do not cover the button.
        backButton.bringToFront()
        backButton.setOnClickListener {

            L.log("backBut", "OnClickListener  invoked ")
            finish()
        }

    }


    private fun showArticlesInPager(articles: List<MiteVel>) {

        articlesViewPager.adapter = pagerAdapter

        // A currentPosition past the shown list, as when the initial article was filtered out,
        // finds no news and tracks an empty id.
        val initialNews = articles.getOrNull(currentPosition)

        // The article link serves as the tracked page id.
        val initialTrackId = initialNews?.let { it.link } ?: ""

        if (AppPrefs.Companion.getInstance().isTrackingEnabled()) {
            L.log("OpenMiteVel", "setPagerAdapter  trackPageView : $initialTrackId")
            CleverPush.getInstance(applicationContext).trackPageView(initialTrackId)
        }
        articlesViewPager.setCurrentItem(currentPosition, true)
        // Shows one-based numbers. For example, currentPosition 2 of 5 articles reads "3" and
        // "/5".
        currentArticleSwitcher.setCurrentText("${currentPosition + 1}")
        totalNrView.text = "/${articles.size}"


        // Reports the first page with the intent's access method. The value is cleared even when
        // no listener is set, so later swipes report "article view".
        articleListener?.onArticleSelected(pendingAccessMethod, currentPosition)
        pendingAccessMethod = ""
        // A list shown again replaces the listener of the one before.
        articlesViewPager.clearOnPageChangeListeners()
        articlesViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The position indexes the same list the adapter was built from.
                val clickedNews = articles[position]
                val trackId = clickedNews?.let { it.link } ?: ""

                if (AppPrefs.Companion.getInstance().isTrackingEnabled()) {
                    L.log("OpenMiteVel", "onPageSelected  trackPageView: $trackId")
                    CleverPush.getInstance(currentArticleSwitcher.context).trackPageView(trackId)
                }
                // An empty value means an ordinary swipe, which is reported as "article view" and
                // then cleared again. A value set from outside after the first report is passed on
                // and kept.
                if (pendingAccessMethod.isEmpty()) {
                    pendingAccessMethod = "article view"
                    articleListener?.onArticleSelected(pendingAccessMethod, position)
                    pendingAccessMethod = ""
                }else{
                    articleListener?.onArticleSelected(pendingAccessMethod, position)
                }
                // The fades are set only for swipes, so the initial number set in
                // showArticlesInPager appears without animation.
                val fadeInAnimation = AnimationUtils.loadAnimation(currentArticleSwitcher.context, android.R.anim.fade_in)
                val fadeOutAnimation = AnimationUtils.loadAnimation(currentArticleSwitcher.context, android.R.anim.fade_out)
                currentArticleSwitcher.setInAnimation(fadeInAnimation)
                currentArticleSwitcher.setOutAnimation(fadeOutAnimation)
                currentArticleSwitcher.setText("${position + 1}")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Lets a fragment register for selection reports. Each call replaces the listener set before.
     */
    fun setArticleListener(fragmentListener: ArticleSelectionListener) {
        articleListener = fragmentListener
    }

    /**
     * Takes effect only when the pager is next shown, because showArticlesInPager reads
     * currentPosition once.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    private fun setTopBarHeight(topBarImage: ImageView, heightPixels: Int) {
        val layoutParams: ViewGroup.LayoutParams = topBarImage.layoutParams
        // Layout params are reassigned only when the height differs, which avoids a needless
        // layout pass.
        if (layoutParams.height != heightPixels) {
            layoutParams.height = heightPixels
            topBarImage.layoutParams = layoutParams
        }
    }

}
