/*
 * Builds explicit intents for the audio screens and starts them from the context that was passed
 * in, all through one helper that adds the new-task flag.
 */
package com.velrotor.reader.base.navigator

import android.content.Context
import android.content.Intent
import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity

/**
 * Opens the app's screens from places that hold no activity.
 */
class Navigator(private val context: Context) {

    fun openPodcast(podcastId: String) {
        start(Intent(context, PodcastOverviewActivity::class.java).putExtra(EXTRA_PODCAST_ID, podcastId))
    }

    fun openPodcastList() {
        start(Intent(context, AudioUniverseActivity::class.java))
    }

    private fun start(intent: Intent) {
        // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a non-activity context such as
        // the application throws.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val EXTRA_PODCAST_ID = "podcast_id"
    }
}
