package com.velrotor.reader.base.authenticate

import com.velrotor.reader.base.preferences.UserPreferences

/**
 * Signs the user in and checks what the user may open.
 */
class AuthenticateManager(private val userPreferences: UserPreferences)
