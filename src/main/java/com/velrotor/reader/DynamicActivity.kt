package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * Activity filled by the generic component's injector from BaseKtActivity.onCreate, before
 * super.onCreate.
 */
class DynamicActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectDynamicActivity(this)
    }
}
