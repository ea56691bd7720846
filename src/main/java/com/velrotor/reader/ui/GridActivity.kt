/*
 * Screen whose code consists of handing itself to the app's shared component for injection in
 * injectDependencies.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class GridActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectGridActivity(this)
    }
}
