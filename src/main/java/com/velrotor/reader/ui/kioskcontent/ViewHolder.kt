package com.velrotor.reader.ui.kioskcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the kiosk's card and row holders.
 */
open class ViewHolder(@JvmField val mView: View) : RecyclerView.ViewHolder(mView)
