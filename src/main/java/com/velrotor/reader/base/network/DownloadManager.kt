/*
 * Keeps each issue download as a DownloadInfo record in the database, keyed by customer and
 * catalog, and hands it to the single-thread download executor. Start writes a fresh QUEUED record
 * that replaces any earlier state. Resume reloads the stored record and sets it back to QUEUED.
 * Pause only rewrites the stored status. Kiosk items and stored catalogs both feed the same
 * private paths.
 */
package com.velrotor.reader.base.network

import com.velrotor.reader.Application
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * Starts, pauses and resumes issue downloads; they run on DownloadService.executor. A started download
 * returns once its catalog is stored (true) or it failed (false); a deferred one is only queued.
 */
class DownloadManager {

    private val database = DatabaseHelper.getDatabaseHelper()

    fun getDownloadInfo(customer: String, catalog: String): DownloadInfo? = database.getDownloadInfo(customer, catalog)

    suspend fun startDownload(provisionalItem: ProvisionalItem, deferred: Boolean, includeSpreadFiles: Boolean): Boolean =
        startDownload(provisionalItem.customer, provisionalItem.catalog, deferred, includeSpreadFiles)

    suspend fun startDownload(catalog: Catalog, deferred: Boolean, includeSpreadFiles: Boolean): Boolean =
        startDownload(catalog.customer, catalog.catalogId, deferred, includeSpreadFiles)

    suspend fun resumeDownload(provisionalItem: ProvisionalItem): Boolean =
        resumeDownload(provisionalItem.customer, provisionalItem.catalog)

    suspend fun resumeDownload(catalog: Catalog): Boolean = resumeDownload(catalog.customer, catalog.catalogId)

    /** The running download stops before its next file. */
    fun pauseDownload(catalog: Catalog) {
        val info = getDownloadInfo(catalog.customer, catalog.catalogId) ?: return
        // A status of 200 is left as it is; any other status, including one that is already
        // paused, is overwritten with PAUSED.
        if (info.statusCode != 200) {
            info.statusCode = DownloadInfo.PAUSED
            database.putDownloadInfo(info)
        }
    }

    private suspend fun startDownload(customer: String, catalog: String, deferred: Boolean, includeSpreadFiles: Boolean): Boolean {
        val info = DownloadInfo(customer, catalog, DownloadInfo.QUEUED, includeSpreadFiles)
        database.putDownloadInfo(info)
        // With deferred true, the || short-circuits, so run is never called and true comes back;
        // only the QUEUED record is stored.
        return deferred || run(info)
    }

    /**
     * Without a stored record there is nothing to resume, so false comes back and the executor is
     * never touched.
     */
    private suspend fun resumeDownload(customer: String, catalog: String): Boolean =
        getDownloadInfo(customer, catalog)?.let {
            it.statusCode = DownloadInfo.QUEUED
            database.putDownloadInfo(it)
            run(it)
        } ?: false

    private suspend fun run(info: DownloadInfo): Boolean {
        info.execute(DownloadService.executor, Application.getInstance().coreComponent.authenticateManager)
        return info.awaitStart()
    }
}
