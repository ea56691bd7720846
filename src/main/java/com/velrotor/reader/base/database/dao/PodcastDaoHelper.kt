/*
 * Holds podcasts and audio items in memory only. The podcasts live in one state flow whose list is
 * replaced whole on each save, so observePodcastsForFeed re-filters and emits on every
 * replacement, while the get methods read the current list. Audio items sit in a concurrent map
 * keyed by id.
 */
package com.velrotor.reader.base.database.dao

import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The podcasts with their episodes, and the audio items with their progress.
 */
class PodcastDaoHelper {

    private val podcasts = MutableStateFlow<List<PodcastWithEpisodes>>(emptyList())
    private val audioItems = ConcurrentHashMap<String, AudioItem>()

    fun getAllPodcasts(): List<PodcastWithEpisodes> = podcasts.value

    fun getPodcastsForFeed(feed: String): List<PodcastWithEpisodes> =
        podcasts.value.filter { it.podcast.feed == feed }

    fun observePodcastsForFeed(feed: String): Flow<List<PodcastWithEpisodes>> =
        podcasts.map { list -> list.filter { it.podcast.feed == feed } }

    fun getPodcastWithEpisodes(podcastId: String): PodcastWithEpisodes? =
        podcasts.value.find { it.podcast.id == podcastId }

    /** Replaces the stored podcasts of the feed "feedId/feedKey" with the synced ones. */
    fun savePodcastsForFeed(feed: String, synced: List<PodcastWithEpisodes>) {
        // Podcasts of other feeds keep their order and the synced ones follow them; an empty
        // synced list removes the feed's podcasts.
        podcasts.value = podcasts.value.filter { it.podcast.feed != feed } + synced
    }

    fun getAudioItem(id: String): AudioItem? = audioItems[id]

    fun saveAudioItem(audioItem: AudioItem) {
        // A save with an id already present replaces the earlier item.
        audioItems[audioItem.id] = audioItem
    }
}
