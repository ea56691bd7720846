/*
 * Tests WebDocumentBrowser, a builder that ties an activity and a WebView to a URL and loads it.
 * When online, the URL is loaded and the "SollazoWebInterface" bridge's shareLink starts a chooser
 * around a send intent. The web client keeps links on the document's host inside the view and
 * opens other hosts with ACTION_VIEW. When offline with showErrorWhenOffline set, nothing loads,
 * the web view is hidden, the error view shows the offline text, and tapping it finishes the
 * activity.
 */
package sollazo.webbrowser

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.R

@RunWith(RobolectricTestRunner::class)
class WebDocumentBrowserTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(com.velrotor.reader.R.style.AppTheme) }.setup().get()
    private val webView = WebView(activity)
    /**
     * The error view and its text carry the resource ids that the offline case looks for in the
     * content view.
     */
    private val errorText = TextView(activity).apply { id = R.id.error_description_textview }
    private val errorView = LinearLayout(activity).apply { id = R.id.error_view; visibility = View.GONE; addView(errorText) }

    /**
     * The views are set as content before load so they are attached when the browser uses them.
     */
    private fun load(showErrorWhenOffline: Boolean) {
        activity.setContentView(LinearLayout(activity).apply { addView(webView); addView(errorView) })
        WebDocumentBrowser.create().setActivity(activity).setWebView(webView)
            .setUrl("https://brochures.example/doc/7").setShowErrorWhenOffline(showErrorWhenOffline).load()
    }

    @Test
    fun loadsItsUrlAndSharesALinkThroughTheBridge() {
        load(true)
        assertEquals("https://brochures.example/doc/7", shadowOf(webView).lastLoadedUrl)

        val bridge = shadowOf(webView).getJavascriptInterface("SollazoWebInterface") as WebDocumentBrowser.JavascriptBridge
        // The shared text is the title, a space and then the link.
        bridge.shareLink("https://brochures.example/p/7", "Schau mal", null, 0f, 0f)
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the send intent in its EXTRA_INTENT extra.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Schau mal https://brochures.example/p/7", send.getStringExtra(Intent.EXTRA_TEXT))

        // A link of the document's own host stays in the view; another site opens outside it.
        val client = shadowOf(webView).webViewClient
        // false leaves the link to the WebView; true means the client handled it by starting an
        // activity.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, "https://brochures.example/doc/8"))
        assertEquals(true, client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"))
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://elsewhere.example/", outside.dataString)
    }

    @Test
    fun showsItsErrorViewWhenOffline() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is the offline state that the browser checks.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        load(true)

        // No URL is recorded, so loadUrl was never called.
        assertEquals(null, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, webView.visibility)
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(activity.getString(R.string.error_no_network_connection_offline_document_not_available), errorText.text.toString())
        errorView.performClick()
        assertEquals(true, activity.isFinishing)
    }
}
