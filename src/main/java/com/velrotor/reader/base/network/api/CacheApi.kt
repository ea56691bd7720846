package com.velrotor.reader.base.network.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the audio feed server.
 */
class CacheApi {

    /** The podcasts of the audio feed "feedId/feedKey" with their episodes, each with the address of its audio file. */
    fun getPodcasts(feedId: String, feedKey: String): List<PodcastWithEpisodes> = Gson().fromJson(
        URL("$baseUrl/podcasts/${URLEncoder.encode(feedId, "UTF-8")}/${URLEncoder.encode(feedKey, "UTF-8")}").readText(),
        object : TypeToken<List<PodcastWithEpisodes>>() {}.type)

    companion object {
        /** The audio feed server (setting audio.base.url); runs and tests point it at the stand-in. */
        var baseUrl: String = System.getProperty("audio.base.url", "https://audio.pages.example")
    }
}
