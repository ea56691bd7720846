/*
 * Activity filled by its own injector. After login, BaseActivity opens issues here through the
 * archive-search download task.
 */
package com.velrotor.reader

import com.velrotor.reader.core.di.app.GenericComponentWrapper

class ArchiveSearchActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectArchiveSearchActivity(this)
    }
}
