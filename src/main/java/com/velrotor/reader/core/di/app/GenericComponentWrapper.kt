package com.velrotor.reader.core.di.app

import android.app.Application

/**
 * Hands out the GenericComponent that the running Application built at start.
 */
class GenericComponentWrapper private constructor() {

    companion object {
        @JvmStatic
        fun getComponent(application: Application): GenericComponent =
            (application as com.velrotor.reader.Application).genericComponent
    }
}
