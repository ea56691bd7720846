package com.velrotor.reader.base

import com.velrotor.reader.Application

/**
 * Holds the running app's resources for code that has no Context of its own.
 */
class ContextHolder private constructor(@JvmField val appResources: AppResources) {

    companion object {
        fun getInstance(): ContextHolder = ContextHolder(Application.getAppResources())
    }
}
