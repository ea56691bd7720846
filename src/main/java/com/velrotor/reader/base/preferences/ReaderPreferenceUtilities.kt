/*
 * Static get and put helpers over one private preferences file, callable from Java through
 * @JvmStatic. The *Preference variants only forward to the plain ones, so both names read and
 * write the same keys.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.Application

/**
 * The reader's own settings, kept in the app's SharedPreferences file "reader_preferences".
 */
object ReaderPreferenceUtilities {

    /**
     * The file is looked up through the app context on each call; Android caches it, so this stays
     * cheap.
     */
    private fun preferences(): SharedPreferences =
        Application.getAppContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        preferences().getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // apply writes to disk in the background, so the caller never learns of a failed write.
        preferences().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    @JvmStatic
    fun putBooleanPreference(key: String, value: Boolean) = putBoolean(key, value)

    /**
     * The elvis covers the platform type, so a missing key returns defaultValue and the result is
     * never null.
     */
    @JvmStatic
    fun getString(key: String, defaultValue: String): String =
        preferences().getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putString(key: String, value: String?) {
        // Passing null removes the key, so the next getString returns the default.
        preferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getStringPreference(key: String, defaultValue: String): String = getString(key, defaultValue)

    @JvmStatic
    fun putStringPreference(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = preferences().getInt(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        preferences().edit().putInt(key, value).apply()
    }
}
