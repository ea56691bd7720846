package com.velrotor.reader.base.utils

import android.content.Context
import com.velrotor.reader.Application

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
}
