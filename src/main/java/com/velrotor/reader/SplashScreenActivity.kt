package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * The start screen; its injector sets the audio repository, preferences and resources again. After its
 * animation it opens the next screen once and closes.
 */
open class SplashScreenActivity : BaseActivity() {

    private var proceeded = false

    val networkAvailable: Boolean
        get() = NetworksUtility.isNetworkAvailable()

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectSplashScreenActivity(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        runSplashAnimation()
    }

    /** Starts what ends in proceedAfterAnimation. */
    open fun runSplashAnimation() {}

    /** Opens the next screen, only the first time it is called, and closes the splash screen. */
    fun proceedAfterAnimation() {
        if (!proceeded) {
            proceeded = true
            openNextScreen()
            finish()
        }
    }

    open fun openNextScreen() {}
}
