package com.velrotor.reader.base.network

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AutoDownloadWorker (appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Inputs arrive through these static fields, not WorkerParameters. doWork does nothing while
     * provisionalItem is null.
     */
    companion object {
        var provisionalItem: ProvisionalItem? = null
        var authenticateManager: AuthenticateManager? = null
    }

    override fun doWork(): Result {
        var result = Result.success()
        if (provisionalItem != null) {
            val downloadManager = DownloadManager() // TODO: Does this object need to be here global ?
            // The download is started on the IO dispatcher before doWork returns; a failure asks
            // WorkManager to run the work again later.
            runBlocking(Dispatchers.IO) {

                try {
                    // If this download requires authentication and for some strange reason it is no long authenticated it should reauthenticate here.
                    authenticateManager?.let {
                        // This runs only when authenticateManager is set. If it throws, the
                        // download below is skipped.
                        it.authenticate(provisionalItem?.customer!!, provisionalItem?.catalog!!)
                    }

                    downloadManager.startDownload(provisionalItem!!, true, true)
                    // The !! on authenticateManager throws when it is null. The catch below logs
                    // that.
                    downloadManager.getDownloadInfo(provisionalItem?.customer!!, provisionalItem?.catalog!!)
                        ?.execute(DownloadService.executor, authenticateManager!!)

                } catch (e: Exception) {
                    // Authentication failures get an extra tagged log entry. Every exception is
                    // logged, and the work is retried.
                    if (e is AuthenticationException) {
                        L.error("AutoDownloadWorker", "AuthenticationException: ${e.message}")
                    }
                    Logging.log(this, e.message ?: "")
                    result = Result.retry()
                }
            }
        }
        return result
    }


}
