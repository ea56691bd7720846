package com.velrotor.reader.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable

/** A thin divider between the items of a list in the given orientation (0 horizontal, 1 vertical). */
class DividerItemDecoration(context: Context, orientation: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, orientation) {
    init {
        val size = (context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        setDrawable(object : InsetDrawable(ColorDrawable(0x22000000), 0) {
            override fun getIntrinsicWidth() = size
            override fun getIntrinsicHeight() = size
        })
    }
}
