/*
 * Checks that the brochure fragment loads its configured URL with the user's region appended. The
 * app config maps region ids to lists of titles. Region id 3 is stored for the user under
 * "region_rn" in "user_config". The fragment appends the first title of that region, "Dortmund"
 * rather than "DO", as a region parameter, and the WebView must have JavaScript enabled.
 */
package com.velrotor.reader.fragments

import android.content.Context
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.utils.AppConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SollazoPublicationsFragmentTest {

    @Test
    fun showsTheBrochureWidgetForTheUsersRegion() {
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject(
            """{"id":"rn","regions":[{"id":2,"titles":["Bochum"]},{"id":3,"titles":["Dortmund","DO"]}]}""")))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(com.velrotor.reader.R.style.AppTheme) }.setup().get()
        // commit() writes the preference synchronously, so the fragment created next already sees
        // region 3.
        activity.getSharedPreferences("user_config", Context.MODE_PRIVATE).edit().putInt("region_rn", 3).commit()

        val fragment = SollazoPublicationsFragment.newInstance(Spread(listOf(4, 5)))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val webView = fragment.requireView().findViewById<WebView>(R.id.sollazo_webview)
        // Region 3 maps to ["Dortmund","DO"] in the config above, so the expected URL is the
        // configured one plus "&region=Dortmund".
        assertEquals(activity.getString(R.string.sollazo_url) + "&region=Dortmund", shadowOf(webView).lastLoadedUrl)
        assertEquals(true, webView.settings.javaScriptEnabled)
    }
}
