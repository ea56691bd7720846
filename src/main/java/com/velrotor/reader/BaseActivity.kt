package com.velrotor.reader

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.velrotor.reader.base.BaseKtActivity

/**
 * The activity type that the app's tasks and helpers take; injected as a BaseKtActivity.
 */
abstract class BaseActivity : BaseKtActivity() {

    private var progress: ProgressBar? = null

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
