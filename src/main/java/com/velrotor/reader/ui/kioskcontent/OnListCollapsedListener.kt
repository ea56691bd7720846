package com.velrotor.reader.ui.kioskcontent

/** Told when a kiosk card list folds in or out. */
interface OnListCollapsedListener {
    fun onListCollapsed(collapsed: Boolean)
}
