/*
 * Activity filled by the generic component's injector from BaseKtActivity.onCreate, before
 * super.onCreate.
 */
package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

class VersionActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectVersionActivity(this)
    }
}
