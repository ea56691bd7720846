/*
 * Fills a horizontal strip of provisional items. setUpRecycler gives a card holder's RecyclerView
 * a layout manager, a divider and an AppendixAdapter over the list passed in. Each cell shows the
 * item's largest front page, its title without date and its formatted publication date. Tapping
 * the image looks up the catalog data off the main thread. With access, it opens SpreadActivity
 * with the catalog and the provisional; otherwise it hands the item to openOrStartDownload. A null
 * list shows no cells.
 */
package com.velrotor.reader.ui.kioskcontent

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.extensions.inflate
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.DividerItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AppendixCardHelper(
    private val activity: BaseActivity,
    private val provisionals: List<ProvisionalItem>?
) {

    /**
     * There is one layout manager per helper, and a LinearLayoutManager can be attached to only
     * one RecyclerView. So setUpRecycler should be used for a single holder per helper.
     */
    private val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

    fun setUpRecycler(holder: AppendixCardViewHolder) {
        holder.recyclerView.layoutManager = layoutManager
        // Each call adds one more decoration, so calling this repeatedly on the same holder stacks
        // dividers.
        holder.recyclerView.addItemDecoration(DividerItemDecoration(Application.getAppContext(), 0))
        holder.recyclerView.adapter = AppendixAdapter()
    }

    inner class AppendixAdapter : RecyclerView.Adapter<AppendixAdapter.ViewHolder>() {

        init {
            // Ids come from getItemId, which lets RecyclerView match cells to items across data
            // changes.
            setHasStableIds(true)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val frontPageImage: AspectImageView = itemView.findViewById(R.id.front_page_image)
            val titleView: TextView = itemView.findViewById(R.id.appendix_text)
            val dateView: TextView = itemView.findViewById(R.id.appendix_date)
        }

        private fun createClickListener(provisional: ProvisionalItem?): View.OnClickListener {
            return View.OnClickListener {
                // A null item makes the tap do nothing, and no progress is shown.
                if (provisional == null) return@OnClickListener
                activity.showProgress(true)
                GlobalScope.launch(Dispatchers.Main) {
                    // The database read runs on Dispatchers.Default, and the pair returns to Main,
                    // where the activity is started. A missing catalog counts as no access, giving
                    // (false, null).
                    val (hasAccess, catalogData) = withContext(Dispatchers.Default) {
                        val catalogData = DatabaseHelper.getDatabaseHelper().getCatalogData(provisional.customer, provisional.catalog)
                        Pair(catalogData?.hasAccess() ?: false, catalogData)
                    }
                    if (hasAccess) {
                        activity.startActivity(Intent(activity, SpreadActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            putExtra("com.velrotor.reader.catalog", catalogData)
                            putExtra("com.velrotor.reader.provisional", provisional)
                        })
                        // On tablets the current activity is closed after SpreadActivity is
                        // launched.
                        if (SystemUtil.isTablet()) {
                            activity.finish()
                        }
                    } else {
                        // Without access, the item goes to the activity's open-or-download path.
                        activity.openOrStartDownload(provisional, null, false, 0, true)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Non-null here, because getItemCount returns 0 for a null list, so bind is never
            // called.
            val provisional = provisionals!![position]
            // Without a front page the image is cleared; the listener, title and date are always
            // this item's, as a recycled holder may still show another's.
            val frontPage = provisional.largestFrontPage
            if (frontPage != null) holder.frontPageImage.loadImage(frontPage.url, frontPage.width, frontPage.height)
            else Glide.with(holder.frontPageImage).clear(holder.frontPageImage)
            holder.frontPageImage.setOnClickListener(createClickListener(provisional))
            holder.titleView.text = provisional.titleWithNoDate
            // The publication date is formatted with the cover_card_date pattern read from the
            // app's resources.
            holder.dateView.text = DateHelper.formatDate(provisional.publicationDate, Application.getVolatileResources().getString(com.velrotor.reader.R.string.cover_card_date))
        }

        override fun getItemCount(): Int {
            return provisionals?.size ?: 0
        }

        override fun getItemId(position: Int): Long {
            val provisional = provisionals!![position]
            // The id is the hashCode of customer + catalog, widened to Long. Two items whose
            // combined value is equal get the same id.
            return (provisional.customer + provisional.catalog).hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.appendix_item))
        }
    }
}
