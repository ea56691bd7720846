package com.velrotor.reader.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {

    /** The date in the given pattern, or "" without a date. */
    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String =
        date?.let { SimpleDateFormat(pattern, Locale.GERMANY).format(it) } ?: ""
}
