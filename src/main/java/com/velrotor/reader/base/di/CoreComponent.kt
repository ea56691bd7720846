/*
 * A Dagger component that exposes app-wide objects, such as preferences, APIs, database helpers,
 * the player cache and audio managers, as provision properties. It also injects fields into
 * services and a bottom sheet that the Android framework creates itself. It is built through its
 * Builder, and the Application must be supplied before build(). The annotation lists no modules,
 * so every other exposed type has to be obtainable from that Application or from injectable
 * constructors.
 */
package com.velrotor.reader.base.di

import android.app.Application

import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.network.DownloadService
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.VolatileResources

import dagger.BindsInstance
import dagger.Component

@Component
interface CoreComponent {

    /**
     * Supplied by setApplication in the Builder rather than constructed by Dagger.
     */
    val application: Application
    val userPreferences: UserPreferences
    val appResources: AppResources
    val volatileResources: VolatileResources
    val contentApi: ContentApi
    val cacheApi: CacheApi
    val appPrefs: AppPrefs
    val audioPreferences: AudioPreferences
    val databaseHelper: DatabaseHelper
    val podcastDaoHelper: PodcastDaoHelper
    val navigator: Navigator
    val audioPlayerHelper: AudioPlayerHelper
    val cache: Cache
    val audioPlayerManager: AudioPlayerManager
    val audioDownloadTracker: AudioDownloadTracker
    val audioRepository: AudioRepository
    val authenticateManager: AuthenticateManager

    fun injectAudioPlayerUIBottomSheet(fragment: AudioPlayerUIBottomSheet)
    fun injectDownloadService(downloadService: DownloadService)
    fun injectAudioDownloadService(downloadService: AudioDownloadService)
    fun injectAudioStreamingService(service: AudioStreamingService)
    fun injectAudioDownloadQueueService(service: AudioDownloadQueueService)
    fun injectDownloadJobService(service: DownloadJobService)

    @Component.Builder
    interface Builder {
        // Binds the given Application into the graph; build() throws if this was never called.
        @BindsInstance
        fun setApplication(application: Application): Builder

        fun build(): CoreComponent
    }
}
