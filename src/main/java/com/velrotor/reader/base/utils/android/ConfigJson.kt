/*
 * Typed readers for configuration JSON objects. A missing or non-numeric id yields -1, a missing
 * or empty feed key or id yields null, and missing nav drawer items yield an empty array.
 */
package com.velrotor.reader.base.utils.android

import org.json.JSONArray
import org.json.JSONObject

// Fields of the configuration document's kiosk and audio objects.

fun JSONObject.getKioskId(): Int = optInt("id", -1)

fun JSONObject.getSubKiosks(): JSONArray? = optJSONArray("subKiosks")

fun JSONObject.getSubKioskId(): Int = optInt("id", -1)

fun JSONObject.getAudioFeedKey(): String? = optString("feedKey").ifEmpty { null }

fun JSONObject.getAudioFeedId(): String? = optString("feedId").ifEmpty { null }

fun JSONObject.getNavDrawerItems(): JSONArray = optJSONArray("navDrawerItems") ?: JSONArray()

fun JSONObject.getNavItemId(): String = optString("id")

fun JSONObject.menuItemType(): String = optString("type")
