/*
 * Reads app-wide switches from a private preferences file. The shared instance comes from the
 * application's core component and is not built here.
 */
package com.velrotor.reader.base.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Backed by the shared preferences file "app_preferences".
 */
class AppPrefs(application: Application) {

    private val preferences: SharedPreferences =
        application.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Both switches default to on when their key has never been written.
     */
    fun isTrackingEnabled(): Boolean = preferences.getBoolean("tracking_enabled", true)

    fun isCleverPushEnabled(): Boolean = preferences.getBoolean("cleverpush_enabled", true)

    companion object {
        @JvmStatic
        fun getInstance(): AppPrefs = com.velrotor.reader.Application.getInstance().coreComponent.appPrefs
    }
}
