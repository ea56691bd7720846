/*
 * Inflates using this group's layout params but leaves the view unattached.
 */
package com.velrotor.reader.base.utils.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)
