/*
 * Fragment that gets a KioskRepository from the app's shared component in injectDependencies. The
 * lateinit field throws if read before that has run.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class BuyFragment : BaseFragment() {

    lateinit var kioskRepository: KioskRepository

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectBuyFragment(this)
    }
}
