package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.utils.L

/**
 * The app's usage events, written to the app's log.
 */
object TrackingUtilities {

    fun trackWebItemOpened(name: String) {
        L.log("Tracking", "Web item opened: $name")
    }
}
