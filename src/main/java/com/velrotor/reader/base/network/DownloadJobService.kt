/*
 * Ends each job at once: false means no work is pending and no reschedule is needed.
 */
package com.velrotor.reader.base.network

import android.app.job.JobParameters
import android.app.job.JobService

class DownloadJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean = false

    override fun onStopJob(params: JobParameters?): Boolean = false
}
