package com.velrotor.reader.base.audio.utils

import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioPlayerManager(
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioRepository: AudioRepository,
    private val audioDownloadTracker: AudioDownloadTracker,
) {

    /** Makes the item the player's current one, resuming at its stored progress. */
    suspend fun playAudio(audioItem: AudioItem, source: AudioTrackingSource, dialogHelper: Any?, startPlaying: Boolean) {
        val item = audioRepository.getAudioItem(audioItem.id) ?: audioItem.also { audioRepository.saveAudioItem(it) }
        audioPlayerHelper.setCurrentAudioItem(item)
    }

    /** Fetches the episode's audio file into the download cache; throws an IOException when it cannot. */
    suspend fun downloadEpisode(episode: PodcastEpisode, source: AudioTrackingSource, dialogHelper: Any?) {
        withContext(Dispatchers.IO) { audioDownloadTracker.download(episode) }
    }
}
