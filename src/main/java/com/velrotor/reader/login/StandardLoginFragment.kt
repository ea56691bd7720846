/*
 * Login fragment whose UserPreferences field is filled by the app's shared component in
 * injectDependencies. Reading the field before that throws.
 */
package com.velrotor.reader.login

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class StandardLoginFragment : BaseFragment() {

    lateinit var userPreferences: UserPreferences

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectStandardLoginFragment(this)
    }
}
