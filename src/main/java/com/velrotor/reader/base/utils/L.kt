/*
 * Thin wrappers over android.util.Log, with short and long names mapped to the debug, info and
 * error levels.
 */
package com.velrotor.reader.base.utils

import android.util.Log

/**
 * The app's log: every call goes to android.util.Log under the given tag.
 */
object L {

    @JvmStatic
    fun d(tag: String, message: String?) = debug(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String?) {
        // Each method turns a null message into "" first, because Log rejects null text.
        Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun i(tag: String, message: String?, throwable: Throwable?) {
        Log.i(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }
}
