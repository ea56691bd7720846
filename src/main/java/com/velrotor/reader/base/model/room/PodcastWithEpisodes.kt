/*
 * Pairs one podcast with its episode list; data class equality compares both.
 */
package com.velrotor.reader.base.model.room

data class PodcastWithEpisodes(val podcast: Podcast, val episodes: List<PodcastEpisode>)
