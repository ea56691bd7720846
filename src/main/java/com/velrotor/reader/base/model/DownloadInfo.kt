/*
 * Downloads one issue from the content server and records its progress. execute starts run on the
 * caller's executor. run gets a token, fetches the manifest and stores the Catalog, then fetches
 * each wanted file not yet on disk, writing statusCode and the download row as it goes. A shared
 * key set stops two runs of one issue at once, and a deferred lets callers wait in awaitStart.
 */
package com.velrotor.reader.base.model

import com.google.gson.GsonBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.Executor

/**
 * The download of one issue: statusCode is QUEUED before it first runs, RUNNING, PAUSED, 200 when every file is
 * on the device, else the content server's refusal (an HTTP status) or FAILED.
 */
class DownloadInfo(val customer: String, val catalog: String, var statusCode: Int, val includeSpreadFiles: Boolean) {

    private class IssueFile(val path: String, val ref: String?, val spread: Boolean)
    private class Manifest(val item: ProvisionalItem, val files: List<IssueFile>)
    private class ServerException(val status: Int) : IOException("HTTP $status")

    private val started = CompletableDeferred<Boolean>()

    /** Runs the download on executor with a session token from authenticateManager; files already here are kept. */
    fun execute(executor: Executor, authenticateManager: AuthenticateManager) {
        /**
         * Another run of this issue is already going, so this one does not start and reports true
         * to awaitStart.
         */
        if (!active.add("$customer/$catalog")) {
            started.complete(true)
            return
        }
        executor.execute {
            try {
                // runBlocking holds the executor thread until the whole download ends.
                runBlocking { run(authenticateManager) }
            } finally {
                active.remove("$customer/$catalog")
                // Completing an already completed deferred does nothing, so this matters only when
                // run failed before storing the catalog; statusCode then holds FAILED or a server
                // status, and awaitStart gets false.
                started.complete(statusCode == RUNNING || statusCode == 200)
            }
        }
    }

    /** True once the catalog is stored and its files are coming, false when the download failed first. */
    suspend fun awaitStart(): Boolean = started.await()

    private suspend fun run(authenticateManager: AuthenticateManager) {
        val database = DatabaseHelper.getDatabaseHelper()
        try {
            // The token is URL-encoded because it goes into query strings; a failed entitlement
            // check throws here and ends as FAILED.
            val token = URLEncoder.encode(authenticateManager.authenticate(customer, catalog), "UTF-8")
            val base = "${ContentApi.baseUrl}/issues/$customer/$catalog"
            val manifest = gson.fromJson(String(fetch("$base/manifest?token=$token")), Manifest::class.java)
            val directory = File(Application.getAppContext().filesDir, "catalogs/$customer/$catalog")
            database.putCatalog(Catalog(customer, catalog, manifest.item.titleWithNoDate, manifest.item.publicationDate,
                directory.path, manifest.files.filter { it.spread }.map { it.path },
                manifest.files.filter { it.ref != null }.associate { it.ref!! to it.path }))
            // A row already marked PAUSED stays so, and the loop then stops before fetching any
            // file.
            if (database.getDownloadInfo(customer, catalog)?.statusCode != PAUSED) setStatus(database, RUNNING)
            started.complete(true)
            for (file in manifest.files.filter { includeSpreadFiles || !it.spread }) {
                // The pause flag is read from the database before each file, so a pause takes
                // effect only after the current file is done.
                if (database.getDownloadInfo(customer, catalog)?.statusCode == PAUSED) {
                    statusCode = PAUSED
                    return
                }
                val target = File(directory, file.path)
                // Files already present are skipped, which is how a resumed download keeps earlier
                // work.
                if (!target.exists()) {
                    // Writing to a .part file and renaming it afterwards means an interrupted
                    // write never leaves a file that the exists check above or
                    // Catalog.isDownloaded would accept.
                    val part = File(target.path + ".part").apply { parentFile?.mkdirs() }
                    part.writeBytes(fetch("$base/files/${file.path}?token=$token"))
                    part.renameTo(target)
                }
            }
            setStatus(database, 200)
        } catch (e: ServerException) {
            setStatus(database, e.status)
        } catch (e: Exception) {
            Logging.error(this, "Download of $customer/$catalog failed", e)
            setStatus(database, FAILED)
        }
    }

    private fun setStatus(database: DatabaseHelper, status: Int) {
        statusCode = status
        database.putDownloadInfo(this)
    }

    /**
     * Reads the whole body into memory; any status other than 200 throws ServerException carrying
     * that status.
     */
    private fun fetch(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw ServerException(connection.responseCode)
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val QUEUED = 0
        const val RUNNING = 102
        const val PAUSED = 206
        const val FAILED = -1

        private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()
        /**
         * Shared by all instances and synchronized, since executor threads remove keys while other
         * threads add them.
         */
        private val active: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}
