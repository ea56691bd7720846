/*
 * Opens a catalog picked in archive search, downloading it first when needed. The public entry
 * point launches one coroutine on the activity's lifecycle scope and reads the catalog row on the
 * IO dispatcher. It then picks a status: 0 when the content is already downloaded, otherwise the
 * result of starting or resuming a download. Status 0 or 1 opens the catalog, -1 starts
 * LoginBuyActivity, and -3 shows a download-failed toast. A job held in the companion blocks a
 * second launch while the first is still active.
 */
package com.velrotor.reader

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OpenOrStartDownloadArchiveSearchTask {
    companion object {
        /**
         * Lives in the companion, so it is shared by every call and every activity instance, not
         * by one screen.
         */
        private var currentJob: Job? = null

        private suspend fun openCatalog(databaseHelper: DatabaseHelper, provisionalItem: ProvisionalItem, articleref: String?, activity: BaseActivity, startingPage: Int, searchResultSet: SearchResultSet?) {
            // If no catalog row is found, nothing is opened, but the progress indicator is still
            // hidden below.
            databaseHelper.getCatalogData(provisionalItem.customer, provisionalItem.catalog)?.let { catalog ->
                if (articleref != null) {
                    // With an article ref, the article screen opens directly instead of the page
                    // view.
                    val intent = Intent(activity, DynamicArticleActivity::class.java)
                    intent.putExtra("extra_customer", provisionalItem.customer)
                    intent.putExtra("extra_catalog_id", provisionalItem.catalog)
                    intent.putExtra("extra_type", 1)
                    intent.putExtra("extra_article_ref", articleref)
                    intent.putExtra("tagging_source", "Archive search")
                    activity.startActivity(intent)
                } else {
                    // Without an article ref, the catalog opens at startingPage and carries the
                    // search results along.
                    SpreadActivity.openCatalog(activity, catalog, startingPage, searchResultSet)
                }

                withContext(Dispatchers.Main) {
                    activity.showProgress(false)
                }

            }

            withContext(Dispatchers.Main) {
                activity.showProgress(false)
            }
        }

        // Resumes an unfinished download if there is one, else starts a new download.
        // Returns 1 on success, -3 on failure and -1 if authentication fails
        private suspend fun prepareDownload(provisionalItem: ProvisionalItem, webService: AuthenticateManager): Int {
            val downloadMng = DownloadManager()

            val info = downloadMng.getDownloadInfo(provisionalItem.customer, provisionalItem.catalog)
            // Existing download info with any status code other than 200 counts as unfinished and
            // is resumed; for example, 206 resumes and yields 1 or -3. No info, or 200, starts a
            // fresh download.
            if (info != null && info.statusCode != 200) {
                return if (downloadMng.resumeDownload(provisionalItem)) 1 else -3
            }
            return startDownload(provisionalItem, webService)
        }


        // Start the download of the catalog
        // Returns -1 if authentication fails
        // Else returns 1 if the download is started successfully, -3 if not
        private suspend fun startDownload(provisionalItem: ProvisionalItem, webService: AuthenticateManager): Int {

            val downloadMng = DownloadManager()
            try {
                // Any exception from authentication returns -1 before a download is attempted, and
                // the caller turns that into the login flow.
                webService.authenticate(provisionalItem.customer, provisionalItem.catalog)
            } catch (ex: Exception) {
                return -1
            }

            val response = downloadMng.startDownload(provisionalItem, false, true)

            return if(response) 1 else -3

        }

        //Archive search case
        fun openOrStartDownloadArchiveSearch(activity: ArchiveSearchActivity, provisionalItem: ProvisionalItem, articleref: String?, startingPage: Int, searchResultSet: SearchResultSet?) {
            // Taps while a job is still running are ignored; a null or finished job lets a new one
            // start.
            if (currentJob?.isActive == true) {
                return
            }

            // launchWhenStarted suspends the work while the activity is below the STARTED state.
            currentJob = activity.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    val database : DatabaseHelper = DatabaseHelper.getDatabaseHelper()

                    var status: Int?

                    database.getCatalogData(provisionalItem.customer, provisionalItem.catalog).also { catalog ->

                        status = if (null == catalog) {

                            // With no catalog row, a fresh authenticated download always runs and
                            // resume is never tried.
                            startDownload(provisionalItem, activity.authenticateManager)

                        } else if (catalog.isDownloaded(articleref)) {

                            // Content already on the device for this article ref opens without any
                            // network call.
                            0

                        } else {
                            prepareDownload(provisionalItem, activity.authenticateManager)
                        }
                    }

                    when (status) {

                        0, 1 -> {
                            openCatalog(database, provisionalItem, articleref, activity, startingPage, searchResultSet)
                        }
                        -1 -> {
                            val i = Intent(activity, LoginBuyActivity::class.java)
                            // These extras carry everything needed to repeat the open once login
                            // succeeds; the result returns under request code 9001.
                            i.putExtra("loginbuy.provisional_key", provisionalItem)
                            i.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", startingPage)
                            i.putExtra("com.velrotor.reader.search_result_set", searchResultSet)
                            i.putExtra("refid", articleref)
                            activity.startActivityForResult(i, 9001)
                            withContext(Dispatchers.Main) {
                                activity.showProgress(false)
                            }
                        }
                        -3 -> withContext(Dispatchers.Main) {
                            // The toast and progress change run on the main dispatcher because the
                            // surrounding block runs on IO.
                            Toast.makeText(activity, ResourcesUtilities.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
                            activity.showProgress(false)
                        }
                    }
                }

            }


        }

    }

}
