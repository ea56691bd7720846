/*
 * Fetches kiosk issues and per-issue teasers from the content server with HTTP GET and maps the
 * JSON with Gson. Each call builds one URL from baseUrl plus a path, throws IOException on any
 * status other than 200, and reads the whole body as text.
 */
package com.velrotor.reader.base.network.api

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the content server.
 */
class ContentApi {

    /**
     * Date fields such as publicationDate are parsed with this day-only pattern.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

    /** The kiosk's issues, newest first. */
    fun getProvisional(): ProvisionalKt = gson.fromJson(get("/provisional"), ProvisionalKt::class.java)

    /** The teasers of one issue. */
    fun getTeasers(customer: String, catalog: String): List<Teaser> =
        gson.fromJson(get("/teasers/${encode(customer)}/${encode(catalog)}"), object : TypeToken<List<Teaser>>() {}.type)

    /**
     * Encodes each path segment so that a slash or space in a customer or catalog id stays inside
     * its segment; URLEncoder turns a space into +.
     */
    private fun encode(part: String) = URLEncoder.encode(part, "UTF-8")

    private fun get(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode} for $path")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** The content server (setting content.base.url); runs and tests point it at the stand-in. */
        var baseUrl: String = System.getProperty("content.base.url", "https://content.pages.example")
    }
}
