/*
 * Screen whose only code passes itself to the app's shared component for injection in
 * injectDependencies.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class PagesOverviewActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectPagesOverviewActivity(this)
    }
}
