/*
 * Fragment holding an AuthenticateManager that is filled through the app component's
 * injectLibraryFragment; the lateinit field throws if it is read before it has been set.
 */
package com.velrotor.reader.ui.fragment

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class LibraryFragment : BaseFragment() {

    lateinit var authenticateManager: AuthenticateManager

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectLibraryFragment(this)
    }
}
