/*
 * A bare RecyclerView holder that keeps only the row's view.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RssCardViewHolder(view: View) : RecyclerView.ViewHolder(view)
