package com.velrotor.reader.base.network.api

/**
 * Client of the content server's cached files.
 */
class CacheApi
