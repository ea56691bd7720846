/*
 * Shows a live news feed as category pages in a ViewPager with tabs, plus a navigation drawer, a
 * search button and a flip button that opens the ePaper kiosk. onCreate posts two main-looper
 * tasks: one refreshes the feed every five minutes and one deletes old entries every ten minutes.
 * Each task completes a one-shot deferred, so an article URL passed in the intent is looked up
 * only after the first refresh, and after the first cleanup when a retry is needed. Favourite
 * categories from the view model build the tab list. That same list is handed to a page listener,
 * which stores the selected category and page in shared preferences and tracks how long the
 * previous category was viewed.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelViewModel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteViewModel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.Tools
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories
import at.apa.pdfwlclient.lensing.miteVelDrawer.LensingDrawerFragment
import at.apa.pdfwlclient.lensing.uiCustomLensing.LensingTabLayout
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import app.mitevel.LensingComponentHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives drawer item clicks through onItemSelected and turns them into pager moves.
 */
class MiteVelActivity : BaseActivity(), LensingDrawerFragment.OnDrawerItemClickListener {
    lateinit var lensingDrawerLayout: DrawerLayout
    lateinit var miteVelRepository: MiteVelRepository

    lateinit var topImageLogoMiteVel: ImageView
    lateinit var topBarMiteVelContainer: ConstraintLayout
    lateinit var pollingHandler: Handler
    lateinit var cleanUpHandler: Handler
    /**
     * Index of the last page picked in the page listener; onResume restores the pager to it.
     */
    private var selectedPage = 0
    /**
     * Time in milliseconds of the last page change, used by the page listener for its two-second
     * rule.
     */
    private var lastPageChangeTime: Long = 0
    /**
     * Completed by the update task after a feed refresh. A CompletableDeferred ignores later
     * complete calls, so once the first refresh is done every await returns at once.
     */
    val updateStatus = CompletableDeferred<Boolean>()
    /**
     * Completed the same way by the cleanup task after its first run.
     */
    val cleanUpStatus = CompletableDeferred<Boolean>()
    /**
     * Obtained lazily, on first access, instead of while the activity is constructed.
     */
    private val miteVelViewModel: MiteVelViewModel by lazy {
        getViewModel(MiteVelViewModel::class.java)
    }

    private val articlesViewModel: ArticlesMiteVelViewModel by lazy {
        getViewModel(ArticlesMiteVelViewModel::class.java)
    }

    private val favouriteViewModel: MiteVelFavouriteViewModel by lazy {
        getViewModel(MiteVelFavouriteViewModel::class.java)
    }
    private lateinit var viewPager: ViewPager

    private lateinit var drawerFragment: LensingDrawerFragment

    /**
     * Built when the activity is constructed; setupCategoryTabs fills it later with the tab list.
     */
    private val pagerAdapter = MiteVelCategoryPagerAdapter(supportFragmentManager)

    private lateinit var slidingTabs: LensingTabLayout
    private lateinit var toolbarMiteVel: Toolbar
    private lateinit var tvTitleCategory: TextView
    private lateinit var fabMiteVelSearch: FloatingActionButton

    /**
     * Uses the "reader_preferences" file from the application context, which the page listener
     * reads and writes under the selected category key.
     */
    private val preferences: SharedPreferences = Application.getAppContext().getSharedPreferences(
        "reader_preferences", Context.MODE_PRIVATE
    )
    /**
     * One editor is kept for the activity's lifetime, and each apply call writes whatever puts are
     * pending on it.
     */
    private val preferencesEditor = preferences.edit()
    /**
     * Written to preferences in onCreate as the starting category. The page listener compares the
     * stored previous category against it.
     */
    private var selectedCategory = "Favorites"
    companion object {
        /**
         * Held in the companion object, so the flag is shared by every instance of the activity in
         * the process; the cleanup task sets and clears it.
         */
        private var cleanUpRunning: Boolean = false

        fun isCleanUpRunning(): Boolean {
            return cleanUpRunning
        }

        fun setCleanUpRunning(running: Boolean) {
            cleanUpRunning = running
        }
    }

    /**
     * A back press with the drawer open only closes the drawer and leaves the activity open.
     */
    override fun onBackPressed() {
        if (lensingDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            lensingDrawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(this.application)
            .injectMiteVelActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Tools.premiumIcon

        setContentView(R.layout.live_news_activity)
        pollingHandler = Handler(Looper.getMainLooper())
        cleanUpHandler = Handler(Looper.getMainLooper())
        // The tasks are posted rather than run here, so the first refresh and cleanup start after
        // onCreate returns on the main looper.
        pollingHandler.post(updateDbTask)
        cleanUpHandler.post(cleanUpDbTask)


        // For a push-opened article the lookup waits for the first refresh, then maps the URL to a
        // web story id. If the story is missing it waits for the first cleanup, refreshes the feed
        // again and retries once. If the story is still not found, nothing is opened.
        intent.getStringExtra("article_url")?.let { articleUrl ->
            CoroutineScope(Dispatchers.IO).launch {
                updateStatus.await()

                val webStoryId = normalizeUrl(articleUrl)
                var miteVel = articlesViewModel.repository.findMiteVelByWebstoryId(webStoryId)
                if (miteVel != null) {
                    // News found in the local DB, proceed directly
                    openPushMiteVelArticle(miteVel, articleUrl)
                } else {
                    Log.d("hybrid", "mitevel is null")
                    // News not found in the local DB, wait for cleanup, and fetch from remote
                    cleanUpStatus.await()
                    miteVelRepository.getMiteVelFeed()

                    miteVel = articlesViewModel.repository.findMiteVelByWebstoryId(webStoryId)
                    miteVel?.let { openPushMiteVelArticle(it, articleUrl) }
                }
            }
        }


        lensingDrawerLayout =
            findViewById<View>(R.id.lensing_drawer_layout) as DrawerLayout

        topBarMiteVelContainer =
            findViewById<View>(R.id.top_bar_mitevel_container) as ConstraintLayout
        toolbarMiteVel = findViewById<View>(R.id.toolbar) as Toolbar
        drawerFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as LensingDrawerFragment
        // Connects the drawer fragment to the drawer layout and the toolbar.
        drawerFragment.setUp(
            R.id.fragment_navigation_drawer,
            lensingDrawerLayout,
            toolbarMiteVel
        )
        topImageLogoMiteVel = findViewById<View>(R.id.iv_live_news_toolbar_app) as ImageView

        viewPager = findViewById(R.id.vp_live_news)
        slidingTabs = findViewById(R.id.sliding_tabs_lensing)

        tvTitleCategory = findViewById(R.id.tv_live_news_toolbar_title)

        fabMiteVelSearch = findViewById(R.id.fab_mitevel_search)
        fabMiteVelSearch.setOnClickListener {
            startActivity(Intent(this, MiteVelSearchActivity::class.java))
        }

        // The logo height comes from "user_preferences", with 100 when unset. Layout params
        // heights are in pixels, so a stored 100 means 100 px.
        val topImageLogoHeight = getSharedPreferences(
            "user_preferences",
            MODE_PRIVATE
        ).getInt("top_bar_photo_height", 100)
        resizeImageView(topImageLogoMiteVel, topImageLogoHeight)
        val ibFlipEnvironment = findViewById<RelativeLayout>(R.id.ib_flip_enviroment)
        ibFlipEnvironment.apply {
            findViewById<ImageView>(R.id.flip_button_vector)
                .setImageResource(R.drawable.ic_cs_epaper_flip)
            findViewById<TextView>(R.id.flip_button_text).text = "ePaper"
        }
        tvTitleCategory.text = "Meine Startseite"
        ibFlipEnvironment.setOnClickListener { openEpaper() }

        // The tabs stay hidden until setupCategoryTabs knows whether more than one page exists.
        slidingTabs.visibility = View.GONE

        viewPager.adapter = pagerAdapter

        // Null or empty emissions are ignored, so the tabs built earlier stay as they are.
        favouriteViewModel.favouritesLiveData.observe(this) {
            if (!it.isNullOrEmpty()) {
                setupCategoryTabs(it)
            }
        }

        // Starts the clock for the page listener's two-second threshold.
        lastPageChangeTime = System.currentTimeMillis()

        preferencesEditor.putString(
            "com.velrotor.reader.selected_live_news_category",
            selectedCategory
        )
        preferencesEditor.apply()
    }

    /**
     * Removing the callbacks stops further reposts. Coroutines already launched in GlobalScope
     * keep running after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        pollingHandler.removeCallbacks(updateDbTask)
        cleanUpHandler.removeCallbacks(cleanUpDbTask)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "NewApi")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        (toolbarMiteVel.children).forEach {
            if (it is AppCompatImageButton) {
                it.setImageResource(R.drawable.ic_drawer)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.foreground = getDrawable(R.drawable.ic_drawer_live)
                }
                it.background = getDrawable(R.drawable.ic_drawer_live)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.setBackgroundColor(getColor(R.color.flavor_color))
                }
            }
        }
    }

    /**
     * Shifts the drawer position by one, so drawer position 0 opens page 1. Page 0 holds the
     * Favorites entry that setupCategoryTabs always puts first.
     */
    override fun onItemSelected(view: View, position: Int) {
        viewPager.setCurrentItem(position + 1, true)
    }

    override fun onResume() {
        super.onResume()
        viewPager.currentItem = selectedPage
        // The topics dialog shows only while the preference is true (true when unset), and the
        // preference is then set to false, so it appears once.
        if (ReaderPreferenceUtilities.getBooleanPreference(LensingKiosk.getTopicDialogKey(), true)) {
            // Up to Android R the dialog uses the library's theme; on newer versions it uses the
            // app's alert dialog theme.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                cleverPush.showTopicsDialog(this, null, com.cleverpush.R.style.Theme_AppCompat_DayNight_Dialog)
            } else {
                cleverPush.showTopicsDialog(
                    this,
                    null,
                    R.style.Theme_AppCompat_Dialog_Alert
                )
            }
            ReaderPreferenceUtilities.putBooleanPreference(
                LensingKiosk.getTopicDialogKey(),
                false
            )
        }

        if (AppConfig.pendingCleverPushNotifications != null && AppConfig.pendingCleverPushNotifications!!.size > 0) {
            // Iterate over a copy because handled notifications are removed from the pending list
            for (result in ArrayList(AppConfig.pendingCleverPushNotifications!!)) {
                handleNotificationOpened(result)
                AppConfig.pendingCleverPushNotifications!!.remove(result)
            }
        }
    }

    /**
     * Sorts categories by ascending sortingPriority and puts a Favorites placeholder first. Only
     * checked categories with a non-null name are added after it. Example: checked priorities 3
     * and 1 and an unchecked 2 give [Favorites, priority 1, priority 3].
     */
    fun setupCategoryTabs(categories: List<UserFavouriteCategories>) {
        val sortedCategories = categories.sortedBy { category -> category.sortingPriority }

        val tabEntries = ArrayList<MiteVel>()
        tabEntries.add(
            MiteVel(
                "null", "null", "Favorites", "null", "null", 0, 0, "null", "null", "null", "null",
                "null", "False", "null", "null", "null", "null", "null", "", "", "", "", "", "", ""
            )
        )
        for (category in sortedCategories) {
            val categoryName = category.category
            if (categoryName != null && category.checked) {
                val cat = MiteVel(
                    "null", "null", categoryName, "null", "null", 0, 0, "null", "null", "null",
                    "null", "null", "False", "null", "null", "null", "null", "null", "", "", "", "", "", "", ""
                )
                L.debug("sorting", "add to tablist " + cat.category)
                tabEntries.add(cat)
            }
        }
        // Asks the view model to load stored news for the special category from the database; the
        // results arrive later through filteredNewsLiveData.
        var specialCategory = appResources.getString(R.string.special_category)
        favouriteViewModel.getMiteVelFromDb(specialCategory)
        pagerAdapter.setMiteVelList(tabEntries)

        // The special tab is appended later, when filtered news arrive. containsCategory stops
        // repeated emissions from adding it twice. tabEntries is the same list the page
        // listener holds, so that listener sees the extra page too.
        favouriteViewModel.filteredNewsLiveData.removeObservers(drawerFragment.viewLifecycleOwner)
        favouriteViewModel.filteredNewsLiveData
            .observe(drawerFragment.viewLifecycleOwner) { filteredNews ->
                if (filteredNews.size > 0) {
                    val specialNews = MiteVel(
                        "null", "null", specialCategory, "null", "null", 0, 0,
                        "null", "null", "null", "null", "null", "False", "null", "null", "null", "null", "null", "", "", "",
                        "", "", "", ""
                    )
                    if (!pagerAdapter.containsCategory(specialNews)) {
                        L.debug("sorting", "specialCatagory add to tablist " + specialNews.category)
                        tabEntries.add(specialNews)
                        pagerAdapter.addMiteVel(specialNews)
                        slidingTabs.visibility = View.VISIBLE
                        slidingTabs.setViewPager(viewPager)
                    }
                }
            }

        // A count above one means at least one category besides Favorites, which is the only case
        // where tabs are shown.
        if (pagerAdapter.count > 1) {
            slidingTabs.visibility = View.VISIBLE
            slidingTabs.setDistributeEvenly(true)
            slidingTabs.setViewPager(viewPager)
        } else {
            slidingTabs.visibility = View.GONE
        }
        // Rebuilds the page listener around tabEntries, so it sees pages appended later by the
        // observer above.
        addPageChangeListener(tabEntries)
    }

    /**
     * Launches a feed refresh on the IO dispatcher and reposts itself every 5 minutes (300,000
     * ms). The repost is scheduled right after the launch, not after the refresh ends.
     */
    private val updateDbTask: Runnable = object : Runnable {
        override fun run() {
            L.debug("hybrid", "updateDBTask")
            GlobalScope.launch(Dispatchers.IO) {
                miteVelRepository.getMiteVelFeed()
                updateStatus.complete(true)
            }
            pollingHandler.postDelayed(this, 5 * 60 * 1000L)
        }
    }

    /**
     * Reposted every 10 minutes (600,000 ms). The companion flag is true while the cleanup
     * deletes and is reset to false before the download that may follow.
     */
    private val cleanUpDbTask: Runnable = object : Runnable {
        override fun run() {
            GlobalScope.launch(Dispatchers.IO) {
                setCleanUpRunning(true)
                // The retention period comes from resources, and the work starts after a
                // one-second delay.
                val daysToKeep = appResources.getInteger(R.integer.days_to_keep_mitevel)
                delay(1000)

                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                val cal = Calendar.getInstance()
                cal.time = Date()
                // The cutoff goes back days times 24 hours from now. Example: 3 days gives 72
                // hours earlier, formatted as "yyyy-MM-dd HH:mm:ss" and passed as a string to
                // cleanUpDatabase.
                cal.add(Calendar.HOUR, -(daysToKeep*24))
                val thisDay = sdf.format(cal.time)
                L.debug(
                    "hybrid",
                    "cleanUpDBTask. Delete older than or equal to : $thisDay"
                )
                val deleted = miteVelRepository.cleanUpDatabase(thisDay)

                L.debug(
                    "hybrid",
                    "Livefeed cleanup. $deleted was Deleted"
                )
                delay(500)
                // Cleared before the download below, which is skipped while the flag is set.
                setCleanUpRunning(false)

                // Refreshes the feed only when the repository's live data holds a null or empty
                // value after the cleanup.
                if (miteVelRepository.getMiteVelLiveData().value.isNullOrEmpty()) {
                    miteVelRepository.getMiteVelFeed()
                }

                // Signals a waiting push-article lookup that the cleanup, and any refresh it
                // triggered, are done.
                cleanUpStatus.complete(true)
            }
            cleanUpHandler.postDelayed(this, 10 * 60 * 1000L)
        }
    }

    /**
     * Records a flip event with the current time, then opens the kiosk with the flip animation.
     * CLEAR_TOP removes activities above an existing kiosk instance in the task.
     */
    fun openEpaper() {
        val time = System.currentTimeMillis()
        TrackingUtilities.trackEvent("Flip Button", "FlipToEpaper", time)

        val intent = Intent(this, LensingKiosk::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(R.animator.flip_in, R.animator.flip_out)
    }

    /**
     * Clearing listeners first leaves exactly one listener, built on the latest tab list.
     */
    private fun addPageChangeListener(miteVelList: List<MiteVel>) {
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(
            PageChangeListener(
                miteVelList,
                this
            )
        )
    }

    /**
     * A nested class that reaches the activity's private state through the reference passed in.
     */
    class PageChangeListener(private val miteVelList: List<MiteVel>, private val activity: MiteVelActivity) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(i: Int) {}
        override fun onPageSelected(position: Int) {
            // A position past the end of the list returns early, so nothing is stored or tracked
            // for it.
            if (position >= miteVelList.size) {
                L.debug("pageselect", "Skip")
                return
            } else {
                activity.selectedPage = position
                if (position == 0) {
                    activity.tvTitleCategory.text = "Meine Startseite"
                } else {
                    activity.tvTitleCategory.text = miteVelList[position].category
                }
            }

            // Reads the category from the adapter's list instead of miteVelList.
            val selectedCategory: String = (activity.viewPager.adapter as MiteVelCategoryPagerAdapter).getMiteVelList()[position].category

            // The previous category is tracked only if more than 2000 ms passed since the last
            // change. Example: changes at 0 ms and 2500 ms are tracked; a change at 1500 ms is
            // not, though it still resets the timer.
            val hasUserBeenOnPageForTwoSec = System.currentTimeMillis() - activity.lastPageChangeTime > 2000

            if (hasUserBeenOnPageForTwoSec) {
                val previousCategory = activity.preferences.getString(
                    "com.velrotor.reader.selected_live_news_category",
                    ""
                )
                // Skips tracking when the stored category is blank or equals the activity's
                // selectedCategory.
                if (!previousCategory.isNullOrBlank() && previousCategory != activity.selectedCategory) {
                    val pageChangeTime = System.currentTimeMillis().toString()
                    TrackingUtilities.trackMiteVelCategory(previousCategory, pageChangeTime)
                }
            }
            activity.lastPageChangeTime = System.currentTimeMillis()

            // Saves the category and page index together and writes them asynchronously with
            // apply.
            activity.preferencesEditor.putString(
                "com.velrotor.reader.selected_live_news_category",
                selectedCategory
            )
            activity.preferencesEditor.putInt(
                "com.velrotor.reader.selected_live_news_page",
                activity.selectedPage
            )
            activity.preferencesEditor.apply()
        }

    }

    /**
     * Reassigns layoutParams only when the height differs, because assigning them requests a new
     * layout pass.
     */
    private fun resizeImageView(
        imageView: ImageView,
        height: Int
    ) {
        val layoutParameter = imageView.layoutParams
        if (layoutParameter.height != height) {
            layoutParameter.height = height
            imageView.layoutParams = layoutParameter
        }
    }

}
