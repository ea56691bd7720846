package com.velrotor.reader.base.model.room

/**
 * A podcast of the audio feed "feedId/feedKey".
 */
data class Podcast(val id: String, val title: String, val feed: String)
