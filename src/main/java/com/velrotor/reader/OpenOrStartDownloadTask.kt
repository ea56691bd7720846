/*
 * Decides whether a catalog can be opened straight away or must first be downloaded, and runs that
 * decision in one coroutine at a time, tied to the activity's lifecycle. openOrStartDownloadTask
 * reads the catalog from the database and picks one of three routes: treat it as ready, resume or
 * start a download, or defer. Each route ends in an integer status, and a when block turns that
 * status into an action: open the catalog, show a toast, defer, or handle a failed login. The
 * companion's job field is shared by all callers, and a new request returns early while the stored
 * job is still active.
 */
package com.velrotor.reader

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.utilities.android.ResourcesUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OpenOrStartDownloadTask {

    companion object {

        /**
         * Holds the most recently launched job. It is shared by every caller because it lives in
         * the companion, and it stays null until the first launch.
         */
        private var job: Job? = null

        fun openOrStartDownloadTask(
            baseActivity: BaseActivity,
            provisional: ProvisionalItem,
            articleRef: String?,
            reorderArticleToFront: Boolean,
            startingPage: Int,
            retryAuthIfFailed: Boolean) {
            // While the previous job is active, a new request is dropped rather than queued. A job
            // that has completed or been cancelled lets a new one start.
            getDownloadJob()?.let {
                if (it.isActive) return
            }
            // launchWhenResumed holds the block while the activity is not resumed, and the
            // lifecycle scope cancels it when the activity is destroyed.
            val downloadJob = baseActivity.lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.IO) {
                    val catalogDatabase = DatabaseHelper.getDatabaseHelper()
                    val catalog = catalogDatabase.getCatalogData(provisional.customer, provisional.catalog)
                    val authenticateManager =
                        baseActivity.authenticateManager
                    // Status values handled below: 0 means already downloaded, 1 means a download
                    // was started or resumed, 2 means deferred, -1 means authentication failed and
                    // -3 means the download could not begin.
                    var status = 0
                    // The order of checks matters. A stored catalog is tried first, and the
                    // deferral check only runs when there is no catalog row.
                    if (catalog != null) {
                        // Catalog is already in the database
                        if (catalog.isDownloaded(articleRef)) {
                            status = 0
                        } else {
                            status =
                                checkDownloadStatus(provisional, retryAuthIfFailed, authenticateManager)
                        }
                    } else if (baseActivity.isDownloadDeferred()) {
                        status = 2
                    } else {
                        val includeSpreadFiles = baseActivity.shouldIncludeSpreadFiles(provisional, articleRef)
                        status =
                            startDownload(provisional, includeSpreadFiles, retryAuthIfFailed, authenticateManager)
                    }
                    // Statuses 0 and 1 both open the catalog at once, so a download that has just
                    // started is not waited on. Any status not listed shows the same failure toast
                    // as -3.
                    when (status) {
                        -1 -> handleAuthFail(retryAuthIfFailed, baseActivity, provisional, startingPage, articleRef, reorderArticleToFront)
                        -2 -> withContext(Dispatchers.Main) {
                            Toast.makeText(baseActivity, R.string.download_not_possible, Toast.LENGTH_SHORT).show()
                            baseActivity.showProgress(false)
                        }
                        -3 -> withContext(Dispatchers.Main) {
                            Toast.makeText(baseActivity, ResourcesUtilities.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
                            baseActivity.showProgress(false)
                        }
                        0, 1 -> openCatalog(catalogDatabase, provisional, articleRef, baseActivity, reorderArticleToFront, startingPage)
                        2 -> withContext(Dispatchers.Main) {
                            baseActivity.onDownloadDeferred(provisional, articleRef, reorderArticleToFront, startingPage, retryAuthIfFailed)
                        }
                        else -> withContext(Dispatchers.Main) {
                            Toast.makeText(baseActivity, ResourcesUtilities.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
                            baseActivity.showProgress(false)
                        }
                    }
                }
            }
            // The job is stored as soon as launch returns, even if it is still waiting for the
            // activity to resume.
            setDownloadJob(downloadJob)
        }


        fun getDownloadJob(): Job? {
            return job
        }

        fun setDownloadJob(job: Job?) {
            this.job = job
        }

        /**
         * Called only for a catalog that exists but is not yet downloaded for articleRef. For
         * example, info with statusCode 404 is resumed, while null info or status 200 leads to a
         * fresh download that includes spread files.
         */
        private suspend fun checkDownloadStatus(
            provisional: ProvisionalItem,
            retryAuthIfFailed: Boolean,
            authenticateManager: AuthenticateManager
        ): Int {

            val dm = DownloadManager()
            val info: DownloadInfo? = dm.getDownloadInfo(provisional.customer, provisional.catalog)
            if (info != null && info.statusCode != 200 ) {
                if (dm.resumeDownload(provisional)) {
                    return 1
                } else {
                    return -3
                }
            } else {
                return startDownload(
                    provisional,
                    true,
                    retryAuthIfFailed,
                    authenticateManager
                )
            }
        }


        private suspend fun startDownload(provisional: ProvisionalItem, includeSpreadFiles: Boolean, retryAuthIfFailed: Boolean, authenticateManager: AuthenticateManager): Int {
            val dm = DownloadManager()
            // With retryAuthIfFailed true no forcenew parameter is added. With false, the
            // forcenew=true parameter is passed to authenticate.
            val forcenew = if (retryAuthIfFailed) "" else "&forcenew=true"
            // Any exception from authenticate, not only AuthenticationException, becomes -1 and is
            // then routed to handleAuthFail.
            try {
                authenticateManager.authenticate(provisional.customer, provisional.catalog, forcenew)
            } catch (reason: Exception) {
                return -1
            }
            // A false result from DownloadManager.startDownload becomes -3, and true becomes 1.
            if (!dm.startDownload(provisional, false, includeSpreadFiles)) {
                return -3
            } else {
                return 1
            }
        }


        /**
         * The catalog is read again here because it may not have been in the database when the
         * task began. If it is still null, nothing opens, but the spinner is still cleared.
         */
        private suspend fun openCatalog(catalogDatabase: DatabaseHelper, provisional: ProvisionalItem, articleRef: String?, baseActivity: BaseActivity, reorderArticleToFront: Boolean, startingPage: Int) {
            val catalog = catalogDatabase.getCatalogData(provisional.customer, provisional.catalog)
            catalog?.let {
                // articleRef chooses the target. A non-empty ref opens that single article, null
                // opens the spread view, and an empty string opens the article list.
                if (articleRef != null && articleRef.isNotEmpty()) {
                    Logging.log(this, "Opening article from $catalog with ref $articleRef")
                    val intent = Intent(baseActivity, DynamicArticleActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    intent.putExtra("extra_customer", catalog.customer)
                    intent.putExtra("extra_catalog_id", catalog.getCatalogId())
                    intent.putExtra("extra_type", 1)
                    intent.putExtra("extra_article_ref", articleRef)
                    intent.putExtra("extra_reorder_article_to_front", reorderArticleToFront)
                    intent.putExtra("tagging_source", "Frontpage")
                    baseActivity.startActivityForResult(intent, 1002)
                } else if (articleRef == null) {
                    // Open catalog
                    SpreadActivity.startForResult(baseActivity, catalog, provisional, startingPage, 1003)
                    // The spread activity has already been started at this point, so finishing
                    // only removes the calling activity, and only when SystemUtil allows it.
                    if (SystemUtil.shouldFinishActivity()) {
                        baseActivity.finish()
                    }
                } else {
                    // Open the article list
                    val intent = Intent(baseActivity, ArticlesActivity::class.java)
                    intent.putExtra("extra_customer", catalog.customer)
                    intent.putExtra("extra_catalog_id", catalog.getCatalogId())
                    baseActivity.startActivityForResult(intent, 1002)
                }
            }
            // This runs in every case, including when the catalog lookup returned null.
            coroutineSetSpinner(baseActivity)
        }


        private suspend fun handleAuthFail(retryAuthIfFailed: Boolean, baseActivity: BaseActivity, provisional: ProvisionalItem, startingPage: Int, articleRef: String?, reorderArticleToFront: Boolean) {
            val forcenew = ""

            // When no retry is allowed, the failure is reported at once with an empty message.
            if (!retryAuthIfFailed) {
                baseActivity.onAuthenticationFailed(provisional, startingPage, articleRef, "")
            } else {
                val authenticateManager = baseActivity.authenticateManager

                try {
                    authenticateManager.reauthenticate(provisional.customer, provisional.catalog, forcenew, retryAuthIfFailed)
                } catch (reason: Exception) {
                    // Only an AuthenticationException passes its message on. Any other exception
                    // reports an empty message.
                    val message = if (reason is AuthenticationException) reason.message else ""
                    baseActivity.onAuthenticationFailed(provisional, startingPage, articleRef, message)
                    coroutineSetSpinner(baseActivity)
                    return
                }
                // Authentication success, try again
                try {
                    // After re-authentication succeeds, the request is made again through the
                    // activity with false as the last argument, so that attempt does not ask for
                    // another retry.
                    baseActivity.openOrStartDownload(provisional, articleRef, reorderArticleToFront, startingPage, false)
                } catch (reason: Exception) {
                    val message = if (reason is AuthenticationException) reason.message else ""
                    baseActivity.onAuthenticationFailed(provisional, startingPage, articleRef, message)
                    coroutineSetSpinner(baseActivity)
                    return
                }
            }
        }


        /**
         * The task's branches run inside Dispatchers.IO, so hiding the progress indicator switches
         * to the main thread first.
         */
        private suspend fun coroutineSetSpinner(baseActivity: BaseActivity) {
            withContext(Dispatchers.Main) {
                baseActivity.showProgress(false)
            }
        }


    }

}
