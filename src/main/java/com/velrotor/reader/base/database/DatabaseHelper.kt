package com.velrotor.reader.base.database

import android.app.Application

/**
 * The app's issue and catalog store.
 */
class DatabaseHelper(private val application: Application)
