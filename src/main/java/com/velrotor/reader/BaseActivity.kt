package com.velrotor.reader

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import com.cleverpush.CleverPush
import com.cleverpush.NotificationOpenedResult
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity type that the app's tasks and helpers take; injected as a BaseKtActivity.
 */
abstract class BaseActivity : BaseKtActivity() {

    private var progress: ProgressBar? = null

    val cleverPush: CleverPush by lazy { CleverPush.getInstance(this) }

    open val authenticateManager: AuthenticateManager
        get() = GenericComponentWrapper.getComponent(application).getAuthenticateManager()

    /** Opens the article of a push notification that the user opened; a stored one through the paid check of the home screen's pushes. */
    fun handleNotificationOpened(result: NotificationOpenedResult) {
        val articleUrl = result.notification.url
        CoroutineScope(Dispatchers.IO).launch {
            val miteVel = LensingComponentHolder.getComponent(application).getMiteVelRepository()
                .findMiteVelByWebstoryId(normalizeUrl(articleUrl))
            if (miteVel != null) {
                openPushMiteVelArticle(miteVel, articleUrl)
            } else withContext(Dispatchers.Main) {
                startActivity(Intent(this@BaseActivity, ArticleMiteVelPushActivity::class.java).putExtra("article_url", articleUrl))
            }
        }
    }

    /** The webstory id in a pushed article's URL, e.g. ".../some-title-12345/?ref=x" gives "12345". */
    protected fun normalizeUrl(url: String): String {
        return url.substringBefore(
            "/?"
        ).substringAfterLast("-")
    }

    /** Opens a pushed article in the push screen; a paid one only when the user may read it, else nothing opens. */
    protected suspend fun openPushMiteVelArticle(
        miteVel: MiteVel,
        articleUrl: String
    ) {
        var intent: Intent
        miteVel.paidcontent
        val lastSuccessfulVelrotorLoginInMinutesSinceEpoch =
            ReaderPreferenceUtilities.getInt("last_successful_plus_check", 0)
        // Minutes since the epoch fit in an Int. A stored value of 0 (never checked) gives a very
        // large difference and forces validation.
        val nowInMinutesSinceEpoch = (System.currentTimeMillis() / 1000 / 60).toInt()
        val minutesSinceLastSuccess =
            nowInMinutesSinceEpoch - lastSuccessfulVelrotorLoginInMinutesSinceEpoch
        // Strictly greater: at exactly 15 minutes no validation happens.
        val shouldValidate15Minutes = minutesSinceLastSuccess > 15

        // Paid content is revalidated when the last successful check is older than 15 minutes
        if (miteVel.paidcontent == 1 && shouldValidate15Minutes) {
            try {
                authenticateManager.validateLogin(
                    "&validating_live_news=true",
                    miteVel
                )
            } catch (e: Exception) {
                // Refused as the list refuses it: nothing opens.
                L.log("somethinggg", e.toString())
                return
            }
        }
        // The caller runs on Dispatchers.IO, so the activity is started from the main thread.
        withContext(Dispatchers.Main) {
            intent = Intent(
                this@BaseActivity,
                ArticleMiteVelPushActivity::class.java
            )
            intent.putExtra("article_url", articleUrl)
            startActivity(intent)
        }
    }

    fun signOut() {
        authenticateManager.signOut()
    }

    /** Shows or hides a spinner over the screen's content. */
    fun showProgress(show: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val spinner = progress ?: ProgressBar(this).also {
            progress = it
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        spinner.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Opens the issue, downloading it first when it is not on the device; the caller shows the spinner. */
    fun openOrStartDownload(provisional: ProvisionalItem, articleRef: String?, reorderArticleToFront: Boolean, startingPage: Int, retryAuthIfFailed: Boolean) {
        OpenOrStartDownloadTask.openOrStartDownloadTask(this, provisional, articleRef, reorderArticleToFront, startingPage, retryAuthIfFailed)
    }

    fun openProvisional(provisional: ProvisionalItem, articleRef: String?, reorderArticleToFront: Boolean, startingPage: Int) {
        openOrStartDownload(provisional, articleRef, reorderArticleToFront, startingPage, true)
    }

    /** A screen that must not download a new issue now says so here and gets onDownloadDeferred instead. */
    open fun isDownloadDeferred(): Boolean = false

    /** The pages are fetched when the issue opens in the page view. */
    open fun shouldIncludeSpreadFiles(provisional: ProvisionalItem, articleRef: String?): Boolean = articleRef == null

    open fun onDownloadDeferred(provisional: ProvisionalItem, articleRef: String?, reorderArticleToFront: Boolean, startingPage: Int, retryAuthIfFailed: Boolean) {
        showProgress(false)
    }

    /** Shows the refusal's message, if any, and leads to the login screen with the issue to open after it. */
    open fun onAuthenticationFailed(provisional: ProvisionalItem, startingPage: Int, articleRef: String?, message: String?) {
        runOnUiThread {
            showProgress(false)
            if (!message.isNullOrBlank()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            val intent = Intent(this, LoginBuyActivity::class.java)
            intent.putExtra("loginbuy.provisional_key", provisional)
            intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", startingPage)
            intent.putExtra("refid", articleRef)
            startActivityForResult(intent, 9001)
        }
    }

    /** After a sign-in on the login screen, the issue that it was handed is opened or downloaded. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val provisional = data?.getSerializableExtra("loginbuy.provisional_key") as ProvisionalItem?
        if (requestCode != 9001 || resultCode != RESULT_OK || provisional == null) return
        val startingPage = data!!.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0)
        if (this is ArchiveSearchActivity) {
            OpenOrStartDownloadArchiveSearchTask.openOrStartDownloadArchiveSearch(this, provisional, data.getStringExtra("refid"), startingPage,
                data.getSerializableExtra("com.velrotor.reader.search_result_set") as SearchResultSet?)
        } else {
            openOrStartDownload(provisional, data.getStringExtra("refid"), false, startingPage, true)
        }
    }
}
