package com.velrotor.reader.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * The in-app browser: shows a web page in a WebView under the given title; the fallback URL is loaded when
 * the page cannot be. Links stay in the WebView when it handles links.
 */
class WebActivity : BaseActivity() {

    lateinit var webView: WebView

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectWebActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        val fallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                !intent.getBooleanExtra(EXTRA_HANDLES_LINKS, true)

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                if (!fallbackUrl.isNullOrEmpty() && failingUrl != fallbackUrl) view.loadUrl(fallbackUrl)
            }
        }
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_FALLBACK_URL = "fallback_url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_HANDLES_LINKS = "web_view_handles_links"

        @JvmStatic
        fun open(context: Context?, url: String?, fallbackUrl: String?, title: String, webViewHandlesLinks: Boolean, forceWebView: Boolean) {
            context ?: return
            context.startActivity(
                Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_FALLBACK_URL, fallbackUrl)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_HANDLES_LINKS, webViewHandlesLinks)
            )
        }
    }
}
