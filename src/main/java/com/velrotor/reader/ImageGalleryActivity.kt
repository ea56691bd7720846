/*
 * Activity whose fields the generic component fills through its own injector, before
 * super.onCreate runs.
 */
package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

class ImageGalleryActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectImageGalleryActivity(this)
    }
}
