package com.velrotor.reader.base.fragment

import androidx.fragment.app.Fragment

/** A page of an issue's spread pager. */
abstract class AbstractSpreadFragment : Fragment() {

    abstract fun getItemId(): Int

    abstract fun onVisibilityChanged(isVisible: Boolean)
}
