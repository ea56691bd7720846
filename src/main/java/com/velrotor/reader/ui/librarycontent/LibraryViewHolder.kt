package com.velrotor.reader.ui.librarycontent

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.Catalog

/**
 * A library row: the title and the button that pauses, resumes or starts its download.
 */
class LibraryViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    var isDownloading = false

    private val titleView: TextView = ViewCompat.requireViewById(containerView, R.id.library_item_title)
    private val downloadButton: Button = ViewCompat.requireViewById(containerView, R.id.library_item_download)

    fun bind(catalog: Catalog, downloading: Boolean, authenticateManager: AuthenticateManager) {
        titleView.text = catalog.title
        isDownloading = downloading
        downloadButton.visibility = if (catalog.hasAccess()) View.GONE else View.VISIBLE
        downloadButton.setOnClickListener { LibraryItemPauseResumeHandler.toggleDownload(this, catalog, authenticateManager) }
        updateDownloadState()
    }

    fun updateDownloadState() {
        downloadButton.setText(if (isDownloading) R.string.library_download_pause else R.string.library_download_start)
    }
}
