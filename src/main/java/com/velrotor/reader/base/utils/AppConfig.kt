package com.velrotor.reader.base.utils

import org.json.JSONObject

/**
 * The app's configuration document (kiosks, sub-kiosks, audio feeds, menu), as last loaded.
 */
class AppConfig private constructor() {

    @Volatile
    private var configuration = Configuration(JSONObject())

    fun getConfiguration(): Configuration = configuration

    fun setConfiguration(configuration: Configuration) {
        this.configuration = configuration
    }

    class Configuration(private val json: JSONObject) {
        fun getJson(): JSONObject = json
    }

    companion object {
        private val INSTANCE = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = INSTANCE
    }
}
