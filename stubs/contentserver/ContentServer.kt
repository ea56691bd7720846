/*
 * Stand-in for the publisher's content server, on 127.0.0.1: it serves the kiosk's provisional list
 * (GET /provisional, all issues newest first), each issue's teasers (GET /teasers/{customer}/{catalog}) and, to a session whose account has the "epaper" entitlement
 * (parameter token, checked through the sign-in stand-in), each issue's manifest and files
 * (GET /issues/{customer}/{catalog}/manifest and .../files/{path}). Issues are kept in [dataDir].
 * Point ContentApi.baseUrl (setting content.base.url) at [baseUrl].
 * It also stands in for the audio feed server: the podcasts of a feed with their episodes, each episode with the
 * address of its audio file (GET /podcasts/{feedId}/{feedKey}), and those files (.../audio/{episodeId}), kept in
 * [dataDir]/podcasts. Point CacheApi.baseUrl (setting audio.base.url) at [baseUrl].
 */
package contentserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import signin.SignInService
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class ContentServer(private val dataDir: File) {

    class IssueFile(val path: String, val ref: String? = null, val spread: Boolean = false)
    private class Issue(val item: ProvisionalItem, val files: List<IssueFile>)

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/provisional") { reply(it, 200, gson.toJson(ProvisionalKt(issues().map { i -> i.item })).toByteArray()) }
        server.createContext("/teasers/") { exchange ->
            val teasers = File(dataDir, exchange.requestURI.path.removePrefix("/teasers/") + "/teasers.json")
            reply(exchange, 200, if (teasers.isFile) teasers.readBytes() else "[]".toByteArray())
        }
        server.createContext("/issues/") { exchange ->
            val parts = exchange.requestURI.path.removePrefix("/issues/").split("/", limit = 4)
            val issueDir = File(dataDir, "${parts[0]}/${parts.getOrElse(1) { "" }}")
            val account = SignInService.account(query(exchange)["token"].orEmpty())
            when {
                account == null || "epaper" !in account.entitlements -> reply(exchange, 403, ByteArray(0))
                !File(issueDir, "issue.json").exists() -> reply(exchange, 404, ByteArray(0))
                parts.getOrNull(2) == "manifest" -> reply(exchange, 200, File(issueDir, "issue.json").readBytes())
                parts.getOrNull(2) == "files" && File(issueDir, "files/${parts.getOrElse(3) { "" }}").isFile ->
                    reply(exchange, 200, File(issueDir, "files/${parts[3]}").readBytes())
                else -> reply(exchange, 404, ByteArray(0))
            }
        }
        server.createContext("/podcasts/") { exchange ->
            val parts = exchange.requestURI.path.removePrefix("/podcasts/").split("/", limit = 4)
            val feedDir = File(dataDir, "podcasts/${parts[0]}/${parts.getOrElse(1) { "" }}")
            val audio = File(feedDir, "audio/${parts.getOrElse(3) { "" }}")
            when {
                !File(feedDir, "feed.json").isFile -> reply(exchange, 404, ByteArray(0))
                parts.size == 2 -> reply(exchange, 200, gson.toJson(podcasts(feedDir).map { podcast ->
                    podcast.copy(episodes = podcast.episodes.map { it.copy(audioUrl = "$baseUrl/podcasts/${parts[0]}/${parts[1]}/audio/${it.id}") })
                }).toByteArray())
                parts.getOrNull(2) == "audio" && audio.isFile -> reply(exchange, 200, audio.readBytes())
                else -> reply(exchange, 404, ByteArray(0))
            }
        }
    }

    fun start(): ContentServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Stores the issue with its files (path to content), replacing an issue of the same customer and catalog. */
    @Synchronized
    fun putIssue(item: ProvisionalItem, files: Map<IssueFile, ByteArray>) {
        val issueDir = File(dataDir, "${item.customer}/${item.catalog}")
        issueDir.deleteRecursively()
        files.forEach { (file, data) -> File(issueDir, "files/${file.path}").apply { parentFile.mkdirs() }.writeBytes(data) }
        File(issueDir, "issue.json").writeText(gson.toJson(Issue(item, files.keys.toList())))
    }

    /** Stores the teasers the kiosk lists under the issue (GET /teasers/{customer}/{catalog}). */
    @Synchronized
    fun putTeasers(item: ProvisionalItem, teasers: List<Teaser>) =
        File(dataDir, "${item.customer}/${item.catalog}/teasers.json").apply { parentFile.mkdirs() }.writeText(gson.toJson(teasers))

    /** Stores the podcasts of the audio feed "feedId/feedKey" and their episodes' audio files (episode id to content), replacing the feed's earlier ones. */
    @Synchronized
    fun putPodcasts(feedId: String, feedKey: String, podcasts: List<PodcastWithEpisodes>, audio: Map<String, ByteArray>) {
        val feedDir = File(dataDir, "podcasts/$feedId/$feedKey")
        feedDir.deleteRecursively()
        audio.forEach { (id, data) -> File(feedDir, "audio/$id").apply { parentFile.mkdirs() }.writeBytes(data) }
        File(feedDir, "feed.json").apply { parentFile.mkdirs() }.writeText(gson.toJson(podcasts))
    }

    @Synchronized
    private fun podcasts(feedDir: File): List<PodcastWithEpisodes> =
        gson.fromJson(File(feedDir, "feed.json").readText(), object : TypeToken<List<PodcastWithEpisodes>>() {}.type)

    @Synchronized
    private fun issues(): List<Issue> =
        dataDir.walk().filter { it.name == "issue.json" }.map { gson.fromJson(it.readText(), Issue::class.java) }
            .sortedByDescending { it.item.publicationDate }.toList()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
