/*
 * Opens the private audio preferences file once, when the object is built, and keeps the handle
 * for the object's lifetime.
 */
package com.velrotor.reader.base.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Backed by the shared preferences file "audio_preferences".
 */
class AudioPreferences(application: Application) {

    private val preferences: SharedPreferences =
        application.getSharedPreferences("audio_preferences", Context.MODE_PRIVATE)
}
