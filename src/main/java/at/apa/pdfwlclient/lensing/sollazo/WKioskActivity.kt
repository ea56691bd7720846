/*
 * Shows a full-screen WebView with JavaScript and DOM storage on, and loads the URL from the
 * string resource with the user's region added as a "&region=" query parameter.
 */
package at.apa.pdfwlclient.lensing.sollazo

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.base.utils.UserConfig

/**
 * The brochure kiosk ("Prospekte") of the user's region, as the brochure web widget shows it.
 */
class WKioskActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        setContentView(webView)
        // The region is the first primary value of the current user config. Without one, it is the
        // first fallback value, or nothing at all.
        val region = UserConfig.getPrimaryValues(UserConfig.getCurrent())?.firstOrNull() ?: UserConfig.getFallbackValues(null).firstOrNull().orEmpty()
        webView.loadUrl(getString(R.string.url_sollazo_homepage) + "&region=" + region)
    }
}
