package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of the kiosk's podcast card; a card without one of them leaves it null.
 */
class PodcastModuleViewHolder(
    val recyclerView: RecyclerView?,
    val contentView: View?,
    val cardView: CardView?,
    val titleView: TextView?,
    val seeAllView: TextView?,
)
