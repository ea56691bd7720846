package com.velrotor.reader.ui.kioskcontent

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import d3.a_2

class AppendixCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val recyclerView: RecyclerView = mView.findViewById(R.id.appendix_recycler_view)
    /**
     * This is nullable because layouts without appendix_card_title leave it null.
     */
    val textView: TextView? = mView.findViewById(R.id.appendix_card_title)

    init {
        a_2(Gravity.START).b(recyclerView)
    }
}
