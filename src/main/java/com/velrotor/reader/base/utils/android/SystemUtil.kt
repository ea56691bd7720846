package com.velrotor.reader.base.utils.android

import com.velrotor.reader.Application

object SystemUtil {

    @JvmStatic
    fun isTablet(): Boolean = Application.getAppContext().resources.configuration.smallestScreenWidthDp >= 600

    /** On tablets the screen that opened an issue is closed behind it. */
    @JvmStatic
    fun shouldFinishActivity(): Boolean = isTablet()
}
