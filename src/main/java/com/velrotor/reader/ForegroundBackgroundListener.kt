package com.velrotor.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Follows the app process: whether any of its screens is in the foreground.
 */
class ForegroundBackgroundListener : LifecycleObserver {

    @Volatile
    var isInForeground = false
        private set

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        isInForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        isInForeground = false
    }
}
