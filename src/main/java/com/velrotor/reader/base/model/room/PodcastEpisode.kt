/*
 * Plain value type for one episode; audioUrl is empty unless given.
 */
package com.velrotor.reader.base.model.room

data class PodcastEpisode(val id: String, val podcastId: String, val title: String, val publishedDate: Long, val audioUrl: String = "")
