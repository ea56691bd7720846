package com.velrotor.reader.base.network.api

/**
 * Client of the content server.
 */
class ContentApi {

    companion object {
        /** The content server (setting content.base.url); runs and tests point it at the stand-in. */
        var baseUrl: String = System.getProperty("content.base.url", "https://content.pages.example")
    }
}
