package com.velrotor.reader.base.utils

import android.content.Context
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.config.JSONHelper
import org.json.JSONObject

/**
 * The user's choices within the configuration, kept in the preferences file "user_config".
 */
object UserConfig {

    private fun preferences() = Application.getAppContext().getSharedPreferences("user_config", Context.MODE_PRIVATE)

    /** The sub-kiosk the user chose in the kiosk, or -1 when none was chosen. */
    @JvmStatic
    fun getSelectedKioskId(kioskId: Int): Int = preferences().getInt("selected_kiosk_$kioskId", -1)

    /** The region the user chose within the configuration group [groupId], or -1 when none was chosen. */
    @JvmStatic
    fun regionId(groupId: String): Int = preferences().getInt("region_$groupId", -1)

    /** A number the user chose in the configuration, or -1 when none was chosen. */
    @JvmStatic
    fun getInt(key: String): Int = preferences().getInt(key, -1)

    /** The region of the configuration's "regions" that the user chose, or null. */
    @JvmStatic
    fun getCurrent(): JSONObject? = JSONHelper.objectIterator(regions()).firstOrNull { it.optInt("id") == regionId("id") }

    /** The titles of the chosen region, or null when none was chosen. */
    @JvmStatic
    fun getPrimaryValues(current: JSONObject?): Array<String>? = current?.let { JSONHelper.toStringArray(it.optJSONArray("titles")) }

    /** The titles of the first region, which stands for the user's until one is chosen. */
    @JvmStatic
    fun getFallbackValues(current: JSONObject?): Array<String> = JSONHelper.toStringArray(regions()?.optJSONObject(0)?.optJSONArray("titles"))

    private fun regions() = AppConfig.getInstance().getConfiguration().getJson().optJSONArray("regions")
}
