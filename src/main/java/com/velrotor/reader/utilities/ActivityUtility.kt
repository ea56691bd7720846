package com.velrotor.reader.utilities

import android.content.Context
import android.content.Intent
import com.velrotor.reader.R

/**
 * Intents for the app's screens.
 */
object ActivityUtility {

    /** The app's first screen, as the start_activity string names it. */
    @JvmStatic
    fun createStartIntent(context: Context): Intent =
        Intent().setClassName(context, context.getString(R.string.start_activity))
}
