package com.velrotor.reader.base.utils.android

import com.velrotor.reader.Application

object SystemUtil {

    /** True on screens of at least 600 dp on the shorter side. */
    @JvmStatic
    fun isTablet(): Boolean = Application.getAppContext().resources.configuration.smallestScreenWidthDp >= 600
}
