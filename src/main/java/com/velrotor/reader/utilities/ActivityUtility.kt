package com.velrotor.reader.utilities

import android.content.Context
import android.content.Intent
import com.velrotor.reader.Application
import com.velrotor.reader.R

/**
 * Intents for the app's screens.
 */
object ActivityUtility {

    /** An intent for the activity of that class name, or null when no such class exists. */
    @JvmStatic
    fun getIntentForClass(className: String): Intent? = try {
        Intent(Application.getAppContext(), Class.forName(className))
    } catch (e: ClassNotFoundException) {
        null
    }

    /** The app's first screen, as the start_activity string names it. */
    @JvmStatic
    fun createStartIntent(context: Context): Intent =
        Intent().setClassName(context, context.getString(R.string.start_activity))
}
