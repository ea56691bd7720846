/*
 * setup only forwards to bindWebView, which subclasses may override. Binding shows the loading
 * view, enables JavaScript, installs a client that hides the loading view once a page finishes,
 * then starts the load.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velrotor.reader.BaseActivity

/** Shows a web page in a kiosk web card. */
open class WebViewCardHelper(protected val baseActivity: BaseActivity) {

    fun setup(url: String, holder: WebCardViewHolder) = bindWebView(url, holder)

    open fun bindWebView(url: String, holder: WebCardViewHolder) {
        holder.loadingView.visibility = View.VISIBLE
        holder.webView.settings.javaScriptEnabled = true
        // Each bind replaces the previous client, so a recycled holder reports page ends only to
        // the newest one.
        holder.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, loadedUrl: String) {
                holder.loadingView.visibility = View.GONE
            }
        }
        holder.webView.loadUrl(url)
    }
}
