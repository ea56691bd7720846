package com.velrotor.reader.base.audio.download

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * Fetches the episodes asked for download into the cache, keyed by their audio file's address.
 */
class AudioDownloadTracker(private val cache: Cache) {

    private val dataSourceFactory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())

    /** Blocks until the episode's audio file is in the cache; throws an IOException when it cannot be fetched. */
    fun download(episode: PodcastEpisode) =
        CacheWriter(dataSourceFactory.createDataSource(), DataSpec(Uri.parse(episode.audioUrl)), null, null).cache()
}
