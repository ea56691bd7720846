package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * Activity whose fields the generic component fills through its own injector, before
 * super.onCreate runs.
 */
class DebugSettingsActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectDebugSettingsActivity(this)
    }
}
