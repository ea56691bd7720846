/*
 * Fragment whose AuthenticateManager and UserPreferences are filled by the app's shared component
 * in injectDependencies. Reading either lateinit field before that throws.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class VoucherFragment : BaseFragment() {

    lateinit var authenticateManager: AuthenticateManager
    lateinit var userPreferences: UserPreferences

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectVoucherFragment(this)
    }
}
