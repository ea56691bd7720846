/*
 * Drives the player in YoutubeAdapter's item through the YouTube player library's JavaScript
 * bridge, without a real web page. After binding, a connectivity broadcast starts the web player.
 * Bridge calls for API-ready and ready make the item cue its video. After a CUED state change, the
 * pause button is visible and sends a pause command. Each idleMainLooper runs the work that the
 * broadcast or bridge posted to the main thread before the next check.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class YoutubeAdapterTest {

    /**
     * Depth-first search of the view tree that returns the first WebViewYouTubePlayer, or null if
     * there is none.
     */
    private fun webPlayer(view: View): WebViewYouTubePlayer? = when (view) {
        is WebViewYouTubePlayer -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webPlayer(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun itemIsCuedWhenItsPlayerIsReadyAndPausesOnTheButton() {
        val activity = Robolectric.buildActivity(DynamicActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val adapter = YoutubeAdapter()
        adapter.setItems(listOf(YoutubeContentItem("dQw4w9WgXcQ")))
        // The holder is made and bound outside any RecyclerView, with a plain FrameLayout as
        // parent. Binding position 0 gives it the item's video id.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)

        // The library starts its web player on the system's connectivity broadcast.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        val web = webPlayer(holder.itemView)!!
        // The bridge is registered as the JavaScript interface "YouTubePlayerBridge". Calling its
        // methods directly delivers the events that the player page would send.
        val bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        ShadowLooper.idleMainLooper()
        // Commands reach the page as loaded JavaScript URLs, so the last loaded URL shows the cue
        // call carrying the bound item's id.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("cueVideo('dQw4w9WgXcQ'"))

        bridge.sendStateChange("CUED")
        ShadowLooper.idleMainLooper()
        val pause = holder.itemView.findViewById<View>(R.id.pause_button)
        // After the CUED state, the item's pause button is shown.
        assertEquals(View.VISIBLE, pause.visibility)
        pause.performClick()
        ShadowLooper.idleMainLooper()
        // The pause click is sent to the page the same way, as a loaded URL.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("pauseVideo"))
    }
}
