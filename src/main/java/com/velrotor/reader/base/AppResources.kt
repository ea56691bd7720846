/*
 * Reads values by id from the application's resources, so code that holds an AppResources needs no
 * Context. An unknown id throws, as Resources does.
 */
package com.velrotor.reader.base

import android.app.Application
import android.content.pm.ApplicationInfo

/**
 * The app's resources for code that holds no Context.
 */
class AppResources(private val application: Application) {

    fun getString(id: Int): String = application.resources.getString(id)

    fun getBoolean(id: Int): Boolean = application.resources.getBoolean(id)

    fun getColor(id: Int): Int = application.getColor(id)

    fun getInteger(id: Int): Int = application.resources.getInteger(id)

    fun getDimensionPixelSize(id: Int): Int = application.resources.getDimensionPixelSize(id)

    /**
     * True when the installed app is marked debuggable, as read from the application info flags.
     */
    fun isDebug(): Boolean = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
