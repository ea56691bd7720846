/*
 * Each public method passes an event label and its arguments to one private helper, which writes a
 * single info line through L.log. Nothing is sent off the device here; the label and its values
 * appear only in that log line.
 */
package com.velrotor.reader.base.tracking

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import com.velrotor.reader.base.utils.L

/**
 * Records the usage events that the screens report, in the log under the tag "Tracking".
 */
object TrackingUtilities {

    private fun track(event: String, vararg values: Any?) {
        // Joins the values as ": a, b, c", so trackEvent("kiosk", "open", 5) logs "event: kiosk,
        // open, 5". Nulls print as "null" and a list prints in brackets.
        L.log("Tracking", event + values.joinToString(prefix = ": ", separator = ", "))
    }

    fun trackEvent(category: String, action: String, time: Long) = track("event", category, action, time)

    fun trackNavigationEvent(category: String, action: String, time: Long) = track("navigation", category, action, time)

    fun trackEnvironmentSwitch(source: String, environment: String, time: Long) = track("environment", source, environment, time)

    fun trackMiteVelCategory(category: String, time: String) = track("live news category", category, time)

    fun trackMiteVelCategories(categories: List<String>, time: Long) = track("live news categories", categories, time)

    fun trackStartpageCategories(categories: List<String>, time: Long) = track("start page categories", categories, time)

    /**
     * Only the article's guid is logged, not the whole object.
     */
    fun trackArticleRead(miteVel: MiteVel, accessMethod: String, percentage: String, startTime: Long, length: String) =
        track("article read", miteVel.guid, accessMethod, percentage, startTime, length)

    fun trackPushArticleRead(miteVel: MiteVel, accessMethod: String, percentage: String, startTime: Long, length: String) =
        track("push article read", miteVel.guid, accessMethod, percentage, startTime, length)

    fun trackMiteVelError(title: String, webstoryId: String, message: String) = track("live news error", title, webstoryId, message)

    fun trackWebItemOpened(title: String?) = track("web item", title)
}
