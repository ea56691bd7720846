/*
 * Receives the two actions of an episode row: playing, with an AudioItem, and downloading, with
 * the PodcastEpisode.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode

interface KioskPodcastCardCallback {
    fun onPlayClick(audioItem: AudioItem)
    fun onDownloadClicked(episode: PodcastEpisode)
}
