package com.velrotor.reader.utilities.android

import com.velrotor.reader.Application

object ResourcesUtilities {

    @JvmStatic
    fun getString(id: Int): String = Application.getAppResources().getString(id)
}
