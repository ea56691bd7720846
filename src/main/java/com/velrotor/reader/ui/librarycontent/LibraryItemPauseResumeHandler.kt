/*
 * Toggles one library item's download on an IO coroutine, then reports the result on the main
 * thread. An active download is paused. Otherwise a fresh authenticated download starts when there
 * is no stored entry or the last one ended with status 200, and any other stored entry is resumed.
 * A success flag and an optional authentication message decide whether the holder's state is
 * flipped and redrawn or a toast is shown.
 */
package com.velrotor.reader.ui.librarycontent

import android.widget.Toast
import androidx.annotation.UiThread
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryItemPauseResumeHandler {
    companion object {
        @UiThread
        fun toggleDownload(holder: LibraryViewHolder, catalog: Catalog, authenticateManager: AuthenticateManager) {

            // Do the download work in the background, then update the UI on the main thread
            GlobalScope.launch(Dispatchers.IO) {
                val downloadManager = DownloadManager()
                // Stays false only when starting or resuming reports failure or authentication
                // throws; pausing always counts as success, so the holder's state still flips.
                var downloading = false
                var errorM: String? = null
                if (holder.isDownloading) { // Currently downloading
                    downloadManager.pauseDownload(catalog)
                    downloading = true
                } else {
                    val customer = catalog.customer
                    // A previous download that did not end with status 200 is resumed
                    val entry = downloadManager.getDownloadInfo(customer, catalog.catalogId)
                    if (entry == null || entry.statusCode == 200) {
                        try {
                            authenticateManager.authenticate(customer, catalog.catalogId)
                            downloading = downloadManager.startDownload(catalog, false, true)
                        } catch (ex: Exception) {
                            // Only authentication failures pass their own message to the user;
                            // other exceptions are only logged and lead to the generic error text.
                            if (ex is AuthenticationException) {
                                errorM = ex.message
                            }
                            Logging.error(this, ex.message
                                ?: "")
                        }
                    } else {
                        downloading = downloadManager.resumeDownload(catalog)
                    }
                }
                withContext(Dispatchers.Main) {
                    if (downloading) {
                        // This inverts the state rather than setting it, so a pause sets it to
                        // false and a successful start or resume sets it to true.
                        holder.isDownloading = !holder.isDownloading
                        holder.updateDownloadState()
                    } else {
                        // A null or blank message, such as after a non-authentication exception,
                        // falls back to the download-failed string.
                        val errorMessage = if (errorM.isNullOrBlank()) {
                            ResourcesUtilities.getString(R.string.error_download_failed)
                        } else {
                            errorM
                        }
                        Toast.makeText(holder.containerView.context, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
