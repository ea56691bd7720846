/*
 * Lists stored issues in a RecyclerView. The catalog list and a loading flag live in a
 * LibraryViewModel, so they outlast recreation. onCreate starts a database read on an IO thread
 * only when the list is empty and the flag is clear, then appends the result and refreshes the
 * adapter on the main thread. Each row is bound with its catalog and whether its download is
 * running or queued.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.librarycontent.LibraryViewHolder
import com.velrotor.reader.ui.librarycontent.LibraryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The stored issues, one row each; the list lives in the LibraryViewModel, so it is read once per screen.
 */
class LibraryActivity : BaseActivity() {

    enum class StateOfLibrary { NORMAL }

    lateinit var viewModel: LibraryViewModel

    /**
     * Reads straight from the view model's list, so item count and rows follow whatever has been
     * appended there.
     */
    private val adapter = object : RecyclerView.Adapter<LibraryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LibraryViewHolder(layoutInflater.inflate(R.layout.library_item, parent, false))

        override fun onBindViewHolder(holder: LibraryViewHolder, position: Int) {
            val catalog = viewModel.catalogs[position]
            val info = DownloadManager().getDownloadInfo(catalog.customer, catalog.catalogId)
            // A row counts as downloading when its status is RUNNING or QUEUED. No download info
            // (null) counts as not downloading.
            holder.bind(catalog, info?.statusCode == DownloadInfo.RUNNING || info?.statusCode == DownloadInfo.QUEUED, authenticateManager)
        }

        override fun getItemCount() = viewModel.catalogs.size
    }

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectLibraryActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so a rotation gets back the same view model with its catalogs
        // and flag.
        viewModel = ViewModelProvider(this).get(LibraryViewModel::class.java)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        // A message that the library is handed (the splash screen's "no network") shows once, not again when recreated.
        if (savedInstanceState == null) {
            intent.getStringExtra("com.velrotor.areader.info.message.to.display.in.kiosk")?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        }
        // The flag is set before launching and cleared after the list is filled. While it is set,
        // or while the list has items, no new read starts.
        if (viewModel.catalogs.isEmpty() && !viewModel.loading) {
            viewModel.loading = true
            lifecycleScope.launch {
                // Only the database call runs on Dispatchers.IO; the rest of the block resumes on
                // the main thread, where lifecycleScope runs.
                val catalogs = withContext(Dispatchers.IO) { DatabaseHelper.getDatabaseHelper().getCatalogs() }
                viewModel.catalogs.addAll(catalogs)
                viewModel.loading = false
                // A full refresh, since the list goes from empty to every stored catalog in one
                // step.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
