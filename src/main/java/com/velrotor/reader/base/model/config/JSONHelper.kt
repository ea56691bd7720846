package com.velrotor.reader.base.model.config

import org.json.JSONArray
import org.json.JSONObject

object JSONHelper {

    /** The objects of the array in order, skipping other values; none for a null array. */
    @JvmStatic
    fun objectIterator(array: JSONArray?): Iterable<JSONObject> =
        (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }

    /** The array's values as strings; none for a null array. */
    @JvmStatic
    fun toStringArray(array: JSONArray?): Array<String> = Array(array?.length() ?: 0) { array!!.optString(it) }
}
