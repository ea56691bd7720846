package com.velrotor.reader.base.authenticate

/**
 * A content source whose entitlement a user check asks for.
 */
sealed class ValidationSource(private val id: String) {

    fun sourceId(): String = id

    object Rss : ValidationSource("rss")
}
