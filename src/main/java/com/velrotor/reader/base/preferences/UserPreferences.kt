package com.velrotor.reader.base.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Backed by the shared preferences file "user_preferences".
 */
class UserPreferences(application: Application) {

    private val preferences: SharedPreferences =
        application.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
}
