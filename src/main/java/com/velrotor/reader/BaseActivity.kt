package com.velrotor.reader

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import com.cleverpush.CleverPush
import com.cleverpush.NotificationOpenedResult
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * The activity type that the app's tasks and helpers take; injected as a BaseKtActivity.
 */
abstract class BaseActivity : BaseKtActivity() {

    private var progress: ProgressBar? = null

    val cleverPush: CleverPush by lazy { CleverPush.getInstance(this) }

    lateinit var authenticateManager: AuthenticateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        authenticateManager = GenericComponentWrapper.getComponent(application).getAuthenticateManager()
        super.onCreate(savedInstanceState)
    }

    /** Opens the article of a push notification that the user opened. */
    fun handleNotificationOpened(result: NotificationOpenedResult) {
        startActivity(Intent(this, ArticleMiteVelPushActivity::class.java).putExtra("article_url", result.notification.url))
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
}
