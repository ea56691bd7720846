/*
 * Reads an issue's teasers by passing its customer and catalog to ContentApi and returns the
 * server's list as it is. The call blocks on the network, so it must not run on the main thread.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi

class TeaserRepository(
    private val contentApi: ContentApi,
    private val appResources: AppResources,
    private val databaseHelper: DatabaseHelper,
) {

    /** The teasers of an issue as the content server lists them. */
    fun getTeasers(provisional: ProvisionalItem): List<Teaser> = contentApi.getTeasers(provisional.customer, provisional.catalog)
}
