/*
 * Refuses binding and owns, in its companion, the single-thread executor that DownloadManager
 * queues downloads on, so they never overlap.
 */
package com.velrotor.reader.base.network

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Runs the issue downloads, one after the other. */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
