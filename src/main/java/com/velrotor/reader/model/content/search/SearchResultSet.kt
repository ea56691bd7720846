package com.velrotor.reader.model.content.search

import java.io.Serializable

/**
 * The hits of an archive search, handed to the screen that opens one of them.
 */
class SearchResultSet(val query: String) : Serializable
