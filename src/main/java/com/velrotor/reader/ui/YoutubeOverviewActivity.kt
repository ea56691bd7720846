/*
 * An activity whose only own work is asking the app's component to inject its dependencies.
 */
package com.velrotor.reader.ui

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class YoutubeOverviewActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectYoutubeOverviewActivity(this)
    }
}
