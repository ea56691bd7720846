package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class LoginBuyActivity : BaseActivity() {

    override lateinit var authenticateManager: AuthenticateManager

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectLoginBuyActivity(this)
    }
}
