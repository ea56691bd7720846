/*
 * Keeps the current audio item in a volatile field, so an item set on one thread is visible to
 * reads on any other thread.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.room.AudioItem

/**
 * Knows which audio item the player has.
 */
class AudioPlayerHelper {

    @Volatile
    private var currentAudioItem: AudioItem? = null

    fun getCurrentAudioItem(): AudioItem? = currentAudioItem

    fun setCurrentAudioItem(audioItem: AudioItem?) {
        currentAudioItem = audioItem
    }
}
