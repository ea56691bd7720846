package feedserver

import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the live-news feed server: answers FeedConfig's filter.php (full or delta by snapshot)
 * and importer (one article as push) requests on 127.0.0.1 from articles kept in the JSON file [dataFile].
 * Point FeedConfig.baseUrl (setting feed.base.url) at [baseUrl].
 */
class FeedServer(private val dataFile: File) {

    private class Entry(val feed: String, val added: Long, var changed: Long, var article: ApiMiteVel)
    private class Removal(val feed: String, val id: String, val revision: Long)
    private class Store(var revision: Long = 0, val articles: MutableList<Entry> = mutableListOf(),
                        val removed: MutableList<Removal> = mutableListOf())

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val store: Store =
        if (dataFile.exists()) gson.fromJson(dataFile.readText(), Store::class.java) else Store()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/content2/articles/filter.php") { reply(it, feed(query(it))) }
        server.createContext("/content2/articles/internal/importers/") { exchange ->
            val feed = exchange.requestURI.path.substringAfterLast("/lensingmedia_").removeSuffix(".php")
            reply(exchange, push(feed, query(exchange)["webstory_id"].orEmpty()))
        }
    }

    fun start(): FeedServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Adds the article to [feed], or updates the one with the same id. */
    @Synchronized
    fun putArticle(feed: String, article: ApiMiteVel) {
        store.revision++
        val entry = store.articles.firstOrNull { it.feed == feed && it.article.id == article.id }
        if (entry == null) {
            store.articles.add(Entry(feed, store.revision, store.revision, article))
        } else {
            entry.article = article
            entry.changed = store.revision
        }
        store.removed.removeAll { it.feed == feed && it.id == article.id }
        save()
    }

    @Synchronized
    fun removeArticle(feed: String, id: String) {
        if (store.articles.removeAll { it.feed == feed && it.article.id == id }) {
            store.revision++
            store.removed.add(Removal(feed, id, store.revision))
            save()
        }
    }

    private fun save() = dataFile.writeText(gson.toJson(store))

    @Synchronized
    private fun feed(params: Map<String, String>): Pair<Int, String> {
        val feed = params["feed"].orEmpty()
        val since = params["delta_snapshot"].orEmpty().filter { it.isDigit() }.toLongOrNull() ?: 0
        val entries = store.articles.filter { it.feed == feed }
        val snapshot = "%08d_%06d".format(store.revision / 1000000, store.revision % 1000000)
        val answer = mutableMapOf<String, Any?>("generated" to snapshot, "snapshot" to snapshot, "status" to "ok")
        if (since == 0L) {
            answer["type"] = "full"
            val limit = params["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
            answer["full"] = mapOf("articles" to entries.map { it.article }
                .sortedByDescending { if (params["order"] == "published") it.published else it.id }.take(limit))
        } else {
            val added = entries.filter { it.added > since }.map { it.article }
            val updated = entries.filter { it.added <= since && it.changed > since }.map { it.article }
            val removed = store.removed.filter { it.feed == feed && it.revision > since }.map { mapOf("id" to it.id) }
            answer["type"] = "delta"
            answer["delta"] = mapOf("changes" to added.size + updated.size + removed.size,
                "added" to added, "updated" to updated, "removed" to removed)
        }
        return 200 to gson.toJson(answer)
    }

    @Synchronized
    private fun push(feed: String, webstoryId: String): Pair<Int, String> {
        val article = store.articles.firstOrNull { it.feed == feed && it.article.data?.webstoryId == webstoryId }
            ?: return 404 to gson.toJson(mapOf("status" to "not_found"))
        return 200 to gson.toJson(mapOf("status" to "ok", "type" to "push", "source_id" to webstoryId,
            "push" to mapOf("articles" to listOf(article.article))))
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, answer: Pair<Int, String>) {
        val body = answer.second.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.first, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
