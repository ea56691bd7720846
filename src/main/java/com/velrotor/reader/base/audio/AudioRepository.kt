/*
 * Reads and saves audio items and podcasts through the podcast DAO helper, and loads a feed's
 * podcasts from the cache API. observePodcasts keys the stored podcasts by the feed id and key
 * joined with a slash. When collection starts, it first fetches from the API on the IO dispatcher
 * and saves the result, then emits whatever the DAO observes for that key.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AudioPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class AudioRepository(
    private val databaseHelper: DatabaseHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val appResources: AppResources,
    private val teaserRepository: TeaserRepository,
    private val cacheApi: CacheApi,
    private val audioPreferences: AudioPreferences,
) {

    fun getAudioItem(id: String): AudioItem? = podcastDaoHelper.getAudioItem(id)

    fun saveAudioItem(audioItem: AudioItem) = podcastDaoHelper.saveAudioItem(audioItem)

    fun getPodcastWithEpisodes(podcastId: String): PodcastWithEpisodes? =
        podcastDaoHelper.getPodcastWithEpisodes(podcastId)

    /** The podcasts of the audio feed, fetched from the audio feed server and stored, then again whenever they change. */
    fun observePodcasts(feedId: String, feedKey: String): Flow<List<PodcastWithEpisodes>> =
        podcastDaoHelper.observePodcastsForFeed("$feedId/$feedKey").onStart {
            // For example, feed "news" with key "a1" is fetched and stored under "news/a1". A
            // failing fetch throws inside onStart, so the flow fails before it emits any stored
            // podcasts.
            podcastDaoHelper.savePodcastsForFeed("$feedId/$feedKey", withContext(Dispatchers.IO) { cacheApi.getPodcasts(feedId, feedKey) })
        }
}
