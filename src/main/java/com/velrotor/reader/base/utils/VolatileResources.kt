package com.velrotor.reader.base.utils

import android.app.Application

/**
 * Resources read at each call, so they follow a locale or configuration change.
 */
class VolatileResources(private val application: Application) {

    fun getString(id: Int): String = application.resources.getString(id)

    fun getBoolean(id: Int): Boolean = application.resources.getBoolean(id)

    fun getInteger(id: Int): Int = application.resources.getInteger(id)
}
