package com.velrotor.reader.base.utils

import com.cleverpush.NotificationOpenedResult
import com.velrotor.reader.Application
import org.json.JSONArray
import org.json.JSONObject
import resources.R

/**
 * The app's configuration document (kiosks, sub-kiosks, audio feeds, menu), as last loaded; at first use the
 * one that ships with the app (res/raw/app_config.json).
 */
class AppConfig private constructor() {

    @Volatile
    private var configuration: Configuration? = null

    fun getConfiguration(): Configuration = configuration ?: Configuration(
        JSONObject(Application.getAppContext().resources.openRawResource(R.raw.app_config).bufferedReader().use { it.readText() })
    ).also { configuration = it }

    fun setConfiguration(configuration: Configuration) {
        this.configuration = configuration
    }

    class Configuration(private val json: JSONObject) {
        fun getJson(): JSONObject = json

        fun getMenuItems(): JSONArray = json.optJSONArray("menu") ?: JSONArray()
    }

    companion object {
        private val INSTANCE = AppConfig()

        /** Push notifications the user opened before a screen could handle them. */
        @JvmStatic
        val pendingCleverPushNotifications: MutableList<NotificationOpenedResult> = mutableListOf()

        @JvmStatic
        fun getInstance(): AppConfig = INSTANCE
    }
}
