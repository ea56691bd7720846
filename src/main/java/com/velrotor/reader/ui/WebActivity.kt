/*
 * Opens through startInternalBrowser, which packs a URL, a fallback URL, a title and two flags
 * into intent extras under the companion's keys; onCreate reads them back with those same keys.
 * The page runs in a WebView built in code, and its client either lets the page follow links
 * itself or hands each link load to startExternalBrowser. A missing or empty URL falls back to the
 * fallback extra.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * Shows a web page inside the app; links leave for the browser unless the page handles them.
 */
class WebActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectWebActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        // Defaults to false, so links go to the external browser unless the caller asks otherwise.
        val handlesLinks = intent.getBooleanExtra(EXTRA_HANDLES_LINKS, false)
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning false lets the WebView load the link itself; the true below cancels
                // that load after the URL has been handed to another app.
                if (handlesLinks) return false
                startExternalBrowser(this@WebActivity, request.url.toString())
                return true
            }
        }
        setContentView(webView)
        val url = intent.getStringExtra(EXTRA_URL)
        // A null or empty URL loads the fallback instead, and a missing fallback becomes an empty
        // string.
        webView.loadUrl(if (url.isNullOrEmpty()) intent.getStringExtra(EXTRA_FALLBACK_URL).orEmpty() else url)
    }

    companion object {
        const val EXTRA_URL = "web_url"
        const val EXTRA_FALLBACK_URL = "web_fallback_url"
        const val EXTRA_TITLE = "web_title"
        const val EXTRA_HANDLES_LINKS = "web_handles_links"
        const val EXTRA_FORCE_WEBVIEW = "web_force_webview"

        @JvmStatic
        fun startInternalBrowser(activity: Activity?, url: String?, fallbackUrl: String?, title: String?, webViewHandlesLinks: Boolean, forceUseWebView: Boolean) {
            // With a null activity nothing starts and no error is raised.
            activity?.startActivity(Intent(activity, WebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FALLBACK_URL, fallbackUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_HANDLES_LINKS, webViewHandlesLinks)
                .putExtra(EXTRA_FORCE_WEBVIEW, forceUseWebView))
        }

        @JvmStatic
        fun startExternalBrowser(activity: Activity, url: String?) {
            // A null URL is parsed as an empty string.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.orEmpty())))
        }
    }
}
