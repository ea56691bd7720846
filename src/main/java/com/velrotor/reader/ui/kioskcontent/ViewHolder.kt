package com.velrotor.reader.ui.kioskcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the kiosk's card holders. */
open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
