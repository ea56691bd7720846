package com.velrotor.reader

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.LoginBuyActivity

/**
 * The activity type that the app's tasks and helpers take; injected as a BaseKtActivity.
 */
abstract class BaseActivity : BaseKtActivity() {

    private var progress: ProgressBar? = null

    open val authenticateManager: AuthenticateManager
        get() = GenericComponentWrapper.getComponent(application).getAuthenticateManager()

    /** Shows or hides a spinner over the screen's content. */
    fun showProgress(show: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val spinner = progress ?: ProgressBar(this).also {
            progress = it
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        spinner.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Opens the issue, downloading it first when it is not on the device. */
    fun openOrStartDownload(provisional: ProvisionalItem, articleRef: String?, reorderArticleToFront: Boolean, startingPage: Int, retryAuthIfFailed: Boolean) {
        showProgress(true)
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
}
