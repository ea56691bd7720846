package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper

open class KioskActivity : BaseActivity() {

    lateinit var teaserRepository: TeaserRepository

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectKioskActivity(this)
    }
}
