package com.velrotor.reader.base.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Backed by the shared preferences file "user_preferences": the signed-in user.
 */
class UserPreferences(application: Application) {

    private val preferences: SharedPreferences =
        application.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    val email: String get() = preferences.getString("user_email", "")!!
    val username: String get() = preferences.getString("user_name", "")!!
    val loginToken: String get() = preferences.getString("login_token", "")!!

    fun isLoggedIn(): Boolean = loginToken.isNotEmpty()

    fun setUser(email: String, username: String, loginToken: String) {
        preferences.edit().putString("user_email", email).putString("user_name", username)
            .putString("login_token", loginToken).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): UserPreferences = com.velrotor.reader.Application.getInstance().coreComponent.userPreferences
    }
}
