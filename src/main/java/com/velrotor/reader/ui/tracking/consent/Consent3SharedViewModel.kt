/*
 * Keeps the AppResources given at construction and adds nothing to BaseViewModel.
 */
package com.velrotor.reader.ui.tracking.consent

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class Consent3SharedViewModel(
    private val appResources: AppResources,
) : BaseViewModel<Any>()
