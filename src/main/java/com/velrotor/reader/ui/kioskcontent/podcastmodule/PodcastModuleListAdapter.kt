/*
 * Holds a list of PodcastKioskItem and lets each item bind itself into a row built in code: a
 * vertical LinearLayout holding the title, the podcast name and a progress bar. setItems replaces
 * the whole list and redraws every row.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The episode rows of the podcast card; a row's id is its episode's hashCode.
 */
class PodcastModuleListAdapter : RecyclerView.Adapter<PodcastModuleListAdapter.PodcastModuleItemViewHolder>() {

    private var items: List<PodcastKioskItem> = emptyList()

    fun setItems(items: List<PodcastKioskItem>) {
        this.items = items
        // Redraws every row with no diffing, so the new list may differ in any way.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView uses this id only when stable ids are enabled; the episode's int hash is
     * widened to a Long.
     */
    override fun getItemId(position: Int): Long = items[position].episode.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastModuleItemViewHolder {
        val row = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        return PodcastModuleItemViewHolder(row)
    }

    override fun onBindViewHolder(holder: PodcastModuleItemViewHolder, position: Int) {
        items[position].bind(holder)
    }

    class PodcastModuleItemViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        /**
         * Views are added in declaration order, so the title, podcast name and progress bar stack
         * from top to bottom.
         */
        val titleView = TextView(row.context).also { row.addView(it) }
        val podcastView = TextView(row.context).also { row.addView(it) }
        val progressView = ProgressBar(row.context, null, android.R.attr.progressBarStyleHorizontal).also {
            // With a max of 100, the progress value maps directly onto the bar's range.
            it.max = 100
            row.addView(it)
        }
    }
}
