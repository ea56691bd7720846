package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.api.ContentApi
import io.reactivex.Single

class KioskRepository(
    private val contentApi: ContentApi,
    private val databaseHelper: DatabaseHelper,
    private val teaserRepository: TeaserRepository,
    private val appResources: AppResources,
) {

    /** The kiosk's issues from the content server, newest first. */
    fun getProvisional(): Single<ProvisionalKt> = Single.fromCallable { contentApi.getProvisional() }

    /**
     * The issues of the publications [titles] (all when none is named), without those of [excludedTitles],
     * at most [limit] of them. The issues carry no tags, so the tag parameters narrow nothing.
     */
    fun getRelatedProvisional(
        titles: Array<String>,
        excludedTitles: Array<String>,
        relatedTags: String,
        relatedMatchTags: String,
        relatedTagsMode: String,
        limit: Int
    ): Single<ProvisionalKt> = getProvisional().map { all ->
        val wanted = titles.filter { it.isNotEmpty() }
        ProvisionalKt(all.items.filter { (wanted.isEmpty() || it.titleWithNoDate in wanted) && it.titleWithNoDate !in excludedTitles }.take(limit))
    }
}
