package com.velrotor.reader.base.utils

import android.content.ContentResolver
import android.provider.Settings

object UIHelper {

    /** False when the user turned animations off in the system settings. */
    @JvmStatic
    fun areAnimationsEnabled(contentResolver: ContentResolver): Boolean =
        Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f
}
