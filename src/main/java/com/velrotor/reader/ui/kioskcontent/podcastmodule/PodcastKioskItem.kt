/*
 * Binds one episode's data into a row holder from PodcastModuleListAdapter and forwards the row's
 * taps to the callback. The progress bar shows the player's progress only while the current audio
 * item has this episode's id, and zero otherwise. updateProgress can also be called on its own to
 * move the bar.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * One episode row of the podcast card: a tap plays it, a long tap downloads it.
 */
class PodcastKioskItem(
    val episode: PodcastEpisode,
    private val podcast: Podcast?,
    private val appResources: AppResources,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val callback: KioskPodcastCardCallback,
) {

    fun bind(holder: PodcastModuleListAdapter.PodcastModuleItemViewHolder) {
        holder.titleView.text = episode.title
        // With no podcast, the name view shows an empty string.
        holder.podcastView.text = podcast?.title.orEmpty()
        holder.itemView.setOnClickListener { callback.onPlayClick(AudioItem(episode.id)) }
        holder.itemView.setOnLongClickListener {
            callback.onDownloadClicked(episode)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        val current = audioPlayerHelper.getCurrentAudioItem()
        // The reset to 0 matters because holders are recycled: a row that showed episode A at 40
        // and is rebound to episode B, which is not playing, drops to 0.
        updateProgress(holder, if (current?.id == episode.id) current.progress else 0)
    }

    fun updateProgress(holder: PodcastModuleListAdapter.PodcastModuleItemViewHolder, progress: Int) {
        // The bar's max is 100, so larger values show as full.
        holder.progressView.progress = progress
    }
}
