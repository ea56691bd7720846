package com.velrotor.reader.mvvm.core.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models. Added as an observer to a screen's lifecycle, it hears onAttach
 * when that screen is created.
 */
abstract class BaseViewModel<T> : ViewModel(), LifecycleObserver {

    /** Hands player and download prompts to the screen that shows this view model. */
    var dialogHelper: Any? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onAttach() {
    }
}
