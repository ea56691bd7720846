package com.velrotor.reader.ui.kioskcontent

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager adapter of the kiosk's pages that its tab bar tells about drags and tab choices;
 * [onSelectionDone] hears the page once a choice is complete.
 */
abstract class KioskFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var selectedPosition = 0
        private set
    var isUserDragging = false
        private set
    var onSelectionDone: ((Int) -> Unit)? = null

    open fun onUserDragStarted() {
        isUserDragging = true
    }

    open fun onTabSelected(position: Int) {
        selectedPosition = position
    }

    open fun onTabSelectionDone() {
        isUserDragging = false
        onSelectionDone?.invoke(selectedPosition)
    }
}
