/*
 * Holds a card's horizontal RecyclerView and its optional title. A GravitySnapHelper makes
 * scrolling settle with a child aligned to the start edge. textView is nullable, so layouts
 * without the title view still work.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

class AppendixCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.appendix_recycler_view)
    val textView: TextView? = itemView.findViewById(R.id.appendix_card_title)

    init {
        GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)
    }
}
