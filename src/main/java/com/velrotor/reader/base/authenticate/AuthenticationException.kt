package com.velrotor.reader.base.authenticate

/**
 * A failed sign-in or access check. Without a message the user is asked to log in.
 */
class AuthenticationException(message: String? = null) : Exception(message)
