/*
 * Opens an article from a push notification: the URL in the "article_url" intent extra is cut down
 * to an id, looked up in the local repository, and shown in an ArticleWebViewPush fragment.
 * onCreate shows a cancellable loading dialog and starts the lookup. On a miss, the article is
 * fetched from the feed API and stored, and the lookup runs once more; a second miss ends in an
 * error dialog. attemptCount, loadingDialog and articleUrl are shared between these rounds, which
 * hop between IO and main coroutines. onPause reports the scroll depth, the start time and the
 * page's character count to tracking, and onResume can close the screen for a logged-out user.
 */
package at.apa.pdfwlclient.lensing.articlePushNotification

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelViewModel
import at.apa.pdfwlclient.lensing.hybrid.FeedConfig
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import app.mitevel.LensingComponentHolder

import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L

import mapping.LiveNewsMapper
import parsing.HybridDataParser
import org.jsoup.Jsoup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleMiteVelPushActivity : BaseKtActivity() {

    lateinit var articleWebViewPush: ArticleWebViewPush
    lateinit var miteVel: MiteVel
    lateinit var articleUrl: String
    /**
     * Set at the very start of onCreate and passed to the read tracking in onPause, so the tracked
     * start covers the whole time the screen has been open.
     */
    private var startTime: Long = 0
    /**
     * Assigned in onCreate to the "user_preferences" file and replaced in checkLogin by
     * "userLoggedInGlobal"; showFeed reads "last_successful_plus_check" from whichever instance is
     * current when it runs.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * True only from onCreate until the first onPause, and never set back to true afterwards.
     */
    private var isRunning = false
    /**
     * Counts database misses for this screen and is never reset, so the first miss leads to one
     * API fetch and the second shows the error dialog.
     */
    var attemptCount = 0
    /**
     * Kept so that the retry started from an IO thread can reuse and dismiss the dialog shown on
     * the first pass.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Suspends until the page is fetched on the IO dispatcher. A failed fetch yields "" and so
     * "0".
     */
    private suspend fun countCharacters(urlToParse: String): String =
        fetchTextFromUrl(urlToParse)?.count().toString()

    /**
     * Jsoup downloads and parses the page on the IO dispatcher; any exception is logged under two
     * tags and turned into "", so the caller gets a count rather than an error.
     */
    private suspend fun fetchTextFromUrl(url: String): String? {

        return withContext(Dispatchers.IO) {
            L.debug("ttsTest", "getTextFromUrl ArticleMiteVelPushActivity")
            try {
                // Use Jsoup to fetch and parse the HTML content
                val document = Jsoup.connect(url).get()
                document.wholeText() // This will get the HTML content as plain text
            } catch (e: Exception) {
                // Handle the exception, such as URL parse error or JSoup error
                L.debug("pushTest", "Jsoup Error calling url: $url -  Exception: ${e.message}");
                L.error(
                    "ArticleMiteVelPushActivity",
                    "Jsoup Error calling url: $url -  Exception: ${e.message}"
                )
                ""
            }
        }
    }

    /**
     * Its repository serves the database lookup by webstory id; created on first access.
     */
    private val articlesViewModel: ArticlesMiteVelViewModel by lazy { getViewModel(ArticlesMiteVelViewModel::class.java) }
    private val miteVelViewModel: MiteVelViewModel by lazy { getViewModel(MiteVelViewModel::class.java) }

    override fun injectDependencies() {
        val appComponent = LensingComponentHolder.getComponent(application)
        appComponent.injectArticleMiteVelPushActivity(this)
    }

    /**
     * Switches sharedPreferences to the "userLoggedInGlobal" file. A logged-out user is sent away
     * only when isRunning is false, so the first onResume after onCreate never closes the screen,
     * but a resume after any pause does.
     */
    private fun checkLogin() {
        sharedPreferences =
            ContextHolder.getInstance()
                .context
                .getSharedPreferences(
                    "userLoggedInGlobal",
                    Activity.MODE_PRIVATE
                )

        if (!UserPreferences.getInstance().isLoggedIn()) {
            if (!isRunning) {
                finish()
            }
        }
    }


    private fun showArticleFragment(miteVel: MiteVel, url: String) {
        // The fragment gets the article object, its source and caption, plus the raw push URL
        // rather than the normalized id.
        articleWebViewPush = ArticleWebViewPush.newInstance(
            miteVel,
            miteVel.source,
            url,
            miteVel.caption
        )
        // replace swaps out any fragment already in fl_article_push, so repeated calls leave one
        // article visible.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_article_push, articleWebViewPush)
            .addToBackStack(null)
            .commit()
    }

    fun tryToLoadFeed() {
        L.debug("pushTest", "ArticleMiteVelPushActivity  tryToLoadfeed ")
        // The first call comes from onCreate on the main thread and gets a cancellable loading
        // dialog. The retry from fetchFeedFromApi runs on an IO thread and passes the same dialog.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            L.debug("pushTest", "ArticleMiteVelPushActivity  Main IO thread ")
            // Pressing "Abbrechen" finishes the activity; the lookup coroutine runs in its own
            // scope and is not tied to the dialog.
            val builder = AlertDialog.Builder(this)
                .setTitle("Artikel öffnen")
                .setView(R.layout.simple_loading_dialog_fragment)
                .setNegativeButton("Abbrechen") { dialog, _ ->
                    finish()
                }
            val dialog = builder.create()
            loadingDialog = dialog
            dialog.show()
            loadFromDatabaseAndShow(dialog)
        } else {
            L.debug("pushTest", "ArticleMiteVelPushActivity  Another thread ")
            loadFromDatabaseAndShow(loadingDialog)
        }
    }

    fun normalizeUrl(url: String): String {
        val baseUrl = url.substringBefore("/?")
        return baseUrl.substringAfterLast("-")
    }

    fun loadFromDatabaseAndShow(dialog: Dialog?) {
        // A missing extra becomes the string "null", which then goes through normalizeUrl like any
        // other URL.
        articleUrl = intent.getStringExtra("article_url").toString()
        L.debug(
            "pushTest",
            "ArticleMiteVelPushActivity  checkIfFeedIsInDatabase Url:" + articleUrl
        )
        val articleId = normalizeUrl(articleUrl)
        // Both are still empty whenever the error tracking below runs, because they are only
        // filled after a successful lookup.
        var title = ""
        var webstoryId = ""
        // Runs in a new IO scope that is not bound to the activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val miteVel =
                articlesViewModel.repository.findMiteVelByWebstoryId(articleId)
            if (miteVel == null) {
                attemptCount++
                withContext(Dispatchers.Main) {
                    TrackingUtilities.trackMiteVelError(
                        title,
                        webstoryId,
                        "Article not found in database, trying API."
                    )
                }
                // Trace: the first miss sets attemptCount to 1, waits two seconds on the IO thread
                // and asks the API. fetchFeedFromApi then calls tryToLoadFeed, whose second miss
                // sets 2 and takes the error branch.
                if (attemptCount < 2) {
                    Thread.sleep(2000)
                    fetchFeedFromApi(articleId)
                } else {
                    dialog?.dismiss()
                    // Bound to this screen, so nothing is shown once it is gone.
                    lifecycleScope.launch {
                        TrackingUtilities.trackMiteVelError(
                            title,
                            webstoryId,
                            "Could not get live feed from API after 3 attempts."
                        )
                        // The error dialog shows the raw URL, and its button both dismisses it and
                        // finishes the activity.
                        AlertDialog.Builder(this@ArticleMiteVelPushActivity)
                            .setTitle("Entschuldigung")
                            .setMessage("Kein Artikel gefunden.\n$articleUrl")
                            .setNegativeButton("Schade") { dialog, _ ->
                                dialog.dismiss()
                                finish()
                            }.create().show()
                    }
                }
            } else {
                // The lifecycle scope runs on the main thread, so showFeed and its fragment
                // transaction start there.
                lifecycleScope.launch {
                    dialog?.dismiss()
                    showFeed(miteVel, dialog)
                    title = miteVel.title;
                    webstoryId = miteVel.webstoryId;
                }

            }
        }
    }

    fun showFeed(miteVel: MiteVel, dialog: Dialog?) {

        L.debug(
            "pushTest",
            "ArticleMiteVelPushActivity doShowFeed: " + miteVel.title
        )

        // Retrieve the last successful check time from SharedPreferences
        val lastSuccessfulCheck = sharedPreferences.getInt("last_successful_plus_check", 0)

        // Calculate the current converted time
        val currentUnixTimeInSeconds = System.currentTimeMillis() / 1000
        // Minutes since the epoch, the unit of the stored check time: a stored 28000000 with now
        // 28000020 gives a difference of 20, above the 15-minute limit.
        val adjustedTime = (currentUnixTimeInSeconds / 60).toInt()

        // Calculate the time difference
        val timeDifference = adjustedTime - lastSuccessfulCheck
        // Stored for onPause, which passes it to tracking once the fragment exists.
        this.miteVel = miteVel

        // Each of the three branches calls showArticleFragment and dismisses the dialog; they
        // differ in the coroutine, if any, that does it.
        if (miteVel.paidcontent == 1 && timeDifference > 15) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    showArticleFragment(miteVel, articleUrl)
                    L.debug(
                        "pushTest",
                        "ArticleMiteVelPushActivity loadArticleFragment-1: "
                    )
                    dialog?.dismiss()
                } catch (e: Exception) {
                    // An exception from the fragment transaction is only logged; the dialog is
                    // dismissed either way and no retry follows.
                    Log.i("ArticleMiteVelPushActivity", e.toString())
                    Log.d("pushTest", e.stackTraceToString())
                    dialog?.dismiss()
                }
            }
        } else {
            // Taken for a logged-in user when no check was ever stored (0) or when the last check
            // is over 15 minutes old. The launched coroutine does its work after this method
            // returns.
            if (UserPreferences.getInstance().isLoggedIn()
                && (lastSuccessfulCheck == 0
                        || timeDifference > 15)
            ) {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        showArticleFragment(miteVel, articleUrl)
                        L.debug(
                            "pushTest",
                            "ArticleMiteVelPushActivity loadArticleFragment-2: "
                        )
                        showArticleFragment(miteVel, articleUrl)
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        L.debug(
                            "pushTest",
                            "ArticleMiteVelPushActivity loadArticleFragment-3: "
                        )
                        showArticleFragment(miteVel, articleUrl)
                        dialog?.dismiss()
                    }
                }
            } else {
                // Reached when the content is not paid or was checked within 15 minutes, and the
                // user is logged out or was checked within 15 minutes. The fragment is shown
                // directly on the calling thread.
                showArticleFragment(miteVel, articleUrl)
                dialog?.dismiss()
            }
        }
    }


    fun fetchFeedFromApi(articleId: String) {
        L.debug("pushTest", "ArticleMiteVelPushActivity getFeedFromApi: " + articleId)

        // Request, parsing and storage run on a fresh IO coroutine. Whatever the outcome,
        // tryToLoadFeed is called at the end and makes the second database lookup.
        CoroutineScope(Dispatchers.IO).launch {
            var miteVel: MiteVel? = null
            var categoryList: List<String>? = null
            val url = FeedConfig.fetchArticleById(articleId)
            val hybridData =
                HybridDataParser.parse(url)
            if (hybridData != null) {
                L.debug(
                    "pushTest",
                    "ArticleMiteVelPushActivity hybridData stats: " + hybridData.status
                )
                L.debug(
                    "pushTest",
                    "ArticleMiteVelPushActivity hybridData type: " + hybridData.type
                )
                // Only the first article of the push payload is used, and its categories are
                // stored alongside it.
                val articlesListHybrid = hybridData.push?.articles
                if (!articlesListHybrid.isNullOrEmpty()) {
                    if (articlesListHybrid[0] != null) {
                        // An article without data leaves miteVel null, which ends the same way as
                        // a failed request.
                        if (articlesListHybrid[0].data !== null) {
                            // Categories of the first article from the API response
                            val categories: List<String> = articlesListHybrid[0].data!!.categories
                            categoryList = categories


                            L.debug(
                                "pushTest",
                                "ArticleMiteVelPushActivity  categories $categoryList"
                            )

                            miteVel =
                                LiveNewsMapper.map(articlesListHybrid[0])
                        }

                    }
                }
            } else {
                L.debug("pushTest", "ArticleMiteVelPushActivity  hybrid->Data var null")
            }
            if (miteVel == null) {
                L.debug(
                    "pushTest",
                    "ArticleMiteVelPushActivity mitevel could not be found via API: "
                )
            } else {
                L.debug(
                    "pushTest",
                    "ArticleMiteVelPushActivity Put in database"
                )
                // categoryList is always set here, since it is assigned in the same branch as
                // miteVel.
                getViewModel(MiteVelViewModel::class.java).storeMiteVel(miteVel, categoryList)
                L.debug("pushTest", "ArticleMiteVelPushActivity  miteVel saved")
            }
            // Called from the IO thread, so tryToLoadFeed creates no new dialog and reuses
            // loadingDialog.
            tryToLoadFeed()
        }
    }

    override fun onBackPressed() {
        // super pops the fragment's back stack entry first, and finish then closes the activity,
        // so a single back press leaves the screen.
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_push_activity)
        sharedPreferences = getSharedPreferences("user_preferences", Activity.MODE_PRIVATE)
        isRunning = true
        // Runs on the main thread, so this first attempt creates and shows the loading dialog.
        tryToLoadFeed()
    }

    override fun onPause() {
        super.onPause()
        isRunning = false
        // Tracks only once a fragment exists. miteVel and articleUrl are both assigned before
        // that point.
        if (this::articleWebViewPush.isInitialized) {
            // Read on the main thread before switching to IO, since it queries the fragment's
            // WebView.
            val percentage = getScrollPercentage()
            // The page text is counted off the main thread; the read is tracked once it is.
            CoroutineScope(Dispatchers.IO).launch {
                TrackingUtilities.trackPushArticleRead(
                    miteVel,
                    "Push message",
                    percentage,
                    startTime,
                    countCharacters(articleUrl)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The back image button, when the layout has one, goes through onBackPressed so it behaves
        // like the system back.
        findViewById<ImageView>(R.id.ib_back_button)?.apply {
            setOnClickListener { onBackPressed() }
        }
        checkLogin()
    }

    fun getScrollPercentage(): String {

        val webView = this.articleWebViewPush.webView
        // Scrollable pixels: the content height scaled by the zoom, minus the visible height.
        val scrollRange: Float = webView.getContentHeight() * webView.getScale() - webView.getHeight()
        val scrollY = webView.getScrollY()
        var pct = "0";
        // An unscrolled page, or one that scrolls by 100 pixels or less, reports "0" without
        // dividing.
        if (scrollY > 0 && scrollRange > 100f) {
            // Integer division: content height 2000 at scale 1.5 with height 1000 gives a range of
            // 2000, so scrollY 500 yields 500 / 20 = 25.
            val percentage: Int = scrollY / (scrollRange.toInt() / 100)

            pct = String.format("%d", percentage)
        }
        return pct
    }

}
