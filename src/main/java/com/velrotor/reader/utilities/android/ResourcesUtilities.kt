/*
 * Resolves string ids through the application context, needing no activity.
 */
package com.velrotor.reader.utilities.android

import com.velrotor.reader.Application

object ResourcesUtilities {

    @JvmStatic
    fun getString(id: Int): String = Application.getAppContext().getString(id)
}
