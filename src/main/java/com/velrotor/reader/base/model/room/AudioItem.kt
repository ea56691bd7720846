package com.velrotor.reader.base.model.room

/**
 * A playable audio track and how far it has been heard (percent).
 */
data class AudioItem(val id: String, val progress: Int = 0)
