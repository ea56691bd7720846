package com.velrotor.reader.base

import android.content.Context
import com.velrotor.reader.Application

/**
 * The app's context and resources, for code that is handed neither.
 */
class ContextHolder private constructor(val context: Context) {

    @JvmField
    val appResources: AppResources = Application.getAppResources()

    companion object {
        @JvmStatic
        fun getInstance(): ContextHolder = ContextHolder(Application.getAppContext())
    }
}
