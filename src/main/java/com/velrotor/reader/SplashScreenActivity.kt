package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * The start screen; its injector sets the audio repository, preferences and resources again.
 */
open class SplashScreenActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectSplashScreenActivity(this)
    }
}
