package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.velrotor.reader.Application

object NetworksUtility {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = Application.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
