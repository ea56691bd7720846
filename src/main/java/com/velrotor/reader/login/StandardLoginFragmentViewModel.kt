/*
 * Holds the sign-in manager, app resources and user preferences passed at construction. It adds
 * nothing to BaseViewModel, and its factory builds it from providers.
 */
package com.velrotor.reader.login

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class StandardLoginFragmentViewModel(
    private val authenticateManager: AuthenticateManager,
    private val appResources: AppResources,
    private val userPreferences: UserPreferences,
) : BaseViewModel<Any>()
