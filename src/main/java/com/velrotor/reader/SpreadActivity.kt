package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

class SpreadActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectSpreadActivity(this)
    }
}
