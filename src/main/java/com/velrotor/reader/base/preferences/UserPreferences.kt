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

    /** A new user or none: the last paid check ("last_successful_plus_check") was made for another session, so it goes. */
    fun setUser(email: String, username: String, loginToken: String) {
        preferences.edit().putString("user_email", email).putString("user_name", username)
            .putString("login_token", loginToken).remove("last_successful_plus_check").apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): UserPreferences = com.velrotor.reader.Application.getInstance().coreComponent.userPreferences
    }
}
