package com.velrotor.reader.base.audio.download

import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.model.room.PodcastEpisode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the episodes asked for download, in order, for the download service to fetch into the cache.
 */
class AudioDownloadTracker(private val cache: Cache) {

    private val queue = CopyOnWriteArrayList<PodcastEpisode>()

    fun enqueue(episode: PodcastEpisode) {
        queue.addIfAbsent(episode)
    }
}
