/*
 * Tags each line with the simple class name of the object passed in, so an instance of Foo logs
 * under "Foo"; an anonymous class has an empty simple name and so gets an empty tag.
 */
package com.velrotor.reader.base.utils

import android.util.Log

/**
 * Logs under the class name of the object that logs.
 */
object Logging {

    @JvmStatic
    fun debug(source: Any, message: String) {
        Log.d(source.javaClass.simpleName, message)
    }

    @JvmStatic
    fun log(source: Any, message: String) {
        Log.i(source.javaClass.simpleName, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(source: Any, message: String, throwable: Throwable? = null) {
        Log.e(source.javaClass.simpleName, message, throwable)
    }
}
