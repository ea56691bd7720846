/*
 * Screen whose only own code is passing itself to the app's shared component for injection in
 * injectDependencies.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class SectionsOverviewActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectSectionsOverviewActivity(this)
    }
}
