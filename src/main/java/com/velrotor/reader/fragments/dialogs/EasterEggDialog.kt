/*
 * Shows an OK-only dialog holding an animated vector image.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.velrotor.reader.R
import com.velrotor.reader.base.utils.UIHelper

class EasterEggDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = ImageView(activity)
        val vectorDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.easter_egg)
        // If the drawable cannot be created, the dialog still shows, with an empty image.
        vectorDrawable?.let {
            view.setImageDrawable(vectorDrawable)
            if (UIHelper.areAnimationsEnabled(activity.contentResolver)) {
                // The animation starts 400 ms after posting, and only when UIHelper reports
                // animations as enabled; otherwise the image stays static.
                view.postDelayed({ vectorDrawable.start() }, 400)
            }
        }
        return AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .create()
    }
}
