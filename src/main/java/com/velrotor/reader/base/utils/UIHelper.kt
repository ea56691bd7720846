package com.velrotor.reader.base.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.ContentResolver
import android.provider.Settings
import android.view.Window

object UIHelper {

    /** False when the user turned animations off in the system settings. */
    @JvmStatic
    fun areAnimationsEnabled(contentResolver: ContentResolver): Boolean =
        Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    /** Fades the window's status bar from one colour resource to the other. */
    @JvmStatic
    fun animateStatusBarColor(window: Window, fromColor: Int, toColor: Int) {
        ValueAnimator.ofObject(ArgbEvaluator(), window.context.getColor(fromColor), window.context.getColor(toColor)).apply {
            addUpdateListener { window.statusBarColor = it.animatedValue as Int }
        }.start()
    }
}
