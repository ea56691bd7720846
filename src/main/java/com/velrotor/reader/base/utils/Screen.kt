package com.velrotor.reader.base.utils

import android.content.res.Configuration
import com.velrotor.reader.Application

/**
 * The screen the app runs on.
 */
object Screen {

    fun isLandscape(): Boolean =
        Application.getAppContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
