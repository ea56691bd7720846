/*
 * Reads each field fresh from the shared UserPreferences on every call. Account name and username
 * read the same stored value, and an empty login token counts as logged out.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.preferences.UserPreferences

/**
 * The signed-in user, as the user preferences hold it.
 */
object User {

    fun isLoggedIn(): Boolean = UserPreferences.getInstance().isLoggedIn()

    fun getEmail(): String = UserPreferences.getInstance().email

    fun getUsername(): String = UserPreferences.getInstance().username

    fun getAccountName(): String = UserPreferences.getInstance().username

    fun getLoginToken(): String = UserPreferences.getInstance().loginToken
}
