/*
 * Shows one button per purchasable item in a RecyclerView, with button text from the item's
 * formatTitle. A tap passes the bound BuyItem to the callback. The ListAdapter compares submitted
 * lists with BuyItemDiffCallback.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

class BuyAdapter(private val appResources: AppResources,
                 private val callback: BuyItemClickCallback) :
        androidx.recyclerview.widget.ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_buy, parent, false)
        return BuyViewHolder(appResources, view)
    }

    override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
        val buyItem = getItem(position)
        // The listener is set again on every bind, so a recycled holder reports the item now at
        // this position and not the one it showed before.
        holder.button.setOnClickListener { callback.onItemClick(buyItem) }
        holder.bind(buyItem)
    }

    class BuyViewHolder(private val appResources: AppResources, itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val button: Button = itemView.findViewById(R.id.buy_item)

        fun bind(element: BuyItem) {
            button.text = element.formatTitle(appResources)
        }
    }
}
