package com.velrotor.reader

import android.content.Context

/**
 * The app's Application class: it keeps the running instance for the static helpers that the screens call.
 */
open class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getInstance(): Application = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
