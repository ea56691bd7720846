package com.velrotor.reader.base.model

import java.io.Serializable
import java.util.Date

/**
 * The kiosk's list of issues as the content server gives it, newest first.
 */
class ProvisionalKt(val items: List<ProvisionalItem>) : Serializable {

    /** One issue of the list; customer and catalog name it on the content server and in the catalog store. */
    class ProvisionalItem(
        val customer: String,
        val catalog: String,
        val titleWithNoDate: String,
        val publicationDate: Date,
        val largestFrontPage: Image?,
        val topStory: Image?
    ) : Serializable
}
