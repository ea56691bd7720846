package com.velrotor.reader.utilities

import android.content.Intent
import com.velrotor.reader.Application

object ActivityUtility {

    /** An intent for the activity of that class name, or null when no such class exists. */
    @JvmStatic
    fun getIntentForClass(className: String): Intent? = try {
        Intent(Application.getAppContext(), Class.forName(className))
    } catch (e: ClassNotFoundException) {
        null
    }
}
