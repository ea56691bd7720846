package com.velrotor.reader.ui.kioskcontent

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class KioskContentFragment : BaseFragment() {

    lateinit var teaserRepository: TeaserRepository

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectKioskContentFragment(this)
    }
}
