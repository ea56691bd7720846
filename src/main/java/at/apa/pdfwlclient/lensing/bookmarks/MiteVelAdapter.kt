/*
 * Shows a list of MiteVel items as rows built from a single layout, each row filled with headline,
 * title, image, location, a premium marker and a relative publish time. New lists go through
 * submitList into an AsyncListDiffer, which compares them with the shown list via
 * MiteVelDiffCallback off the main thread and then dispatches row changes to this adapter. Item
 * count and binding both read the differ's current list, so positions match what is displayed. Row
 * clicks are handed to the optional MiteVelInteraction, and when it is null a click does nothing.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.Tools
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.bumptech.glide.Glide
import com.velrotor.reader.base.utils.extensions.loadImage
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class MiteVelAdapter(
    private val interaction: MiteVelInteraction?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback = MiteVelDiffCallback()
    /**
     * Passing this adapter lets the differ notify it of inserted, removed and changed rows after
     * each diff.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    fun submitList(list: List<MiteVel>) {
        // The list is adopted asynchronously, so getItemCount can still report the previous list
        // right after this call, and a newer submission supersedes one still being diffed.
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holders this adapter creates are all MiteVelViewHolder, so the check passes for
        // them.
        if (holder is MiteVelViewHolder) {
            holder.bind(differ.currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.live_news_item, parent, false)
        return MiteVelViewHolder(itemView, interaction)
    }

    class MiteVelViewHolder(
        itemView: View,
        private val interaction: MiteVelInteraction?
    ) : RecyclerView.ViewHolder(itemView) {

        private val preferences: SharedPreferences =
            itemView.context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

        /**
         * Views are looked up on every bind rather than cached, and each visibility is set in both
         * branches so that a recycled row does not keep the state of the item it showed before.
         */
        fun bind(current: MiteVel): Unit = with(itemView) {

            setOnClickListener {
                handleClick(current, it)
            }

            val newsCategory: TextView = findViewById(R.id.tv_category_live_news)
            val newsTitle: TextView = findViewById(R.id.tv_live_news_title)
            val newsImage: ImageView = findViewById(R.id.iv_live_news)
            val newsLocation: TextView = findViewById(R.id.tv_location_live_news)
            val newsPublished: TextView = findViewById(R.id.tv_published_live_news)

            val titleBoldPart = current.titleBoldPart
            val titleRegularPart = current.titleRegularPart
            val plusIcon: ImageView = findViewById(R.id.iv_live_news_plus_icon)

            newsCategory.text = current.headline
            newsTitle.text =
                interaction?.buildTitle(titleBoldPart, titleRegularPart, "")

            newsCategory.text = current.headline
            newsTitle.text = current.title


            // Only paidcontent equal to 1 shows the premium icon, and any other value hides it.
            if (current.paidcontent == 1) {
                plusIcon.visibility = View.VISIBLE
                plusIcon.setImageBitmap(Tools.premiumIcon)
            } else {
                plusIcon.visibility = View.GONE
            }

            if (current.location.isEmpty()) {
                newsLocation.visibility = View.GONE
            } else {
                newsLocation.visibility = View.VISIBLE
                newsLocation.text = current.location
            }

            val inputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            // Only the date part is kept, but the whole string must match the pattern, otherwise
            // parse throws and binding fails.
            val parsedDate = LocalDate.parse(current.published, inputFormat)

            if (isToday(parsedDate)) {
                // The last five characters are the HH:mm part, so a value ending in 14:30 shows as
                // 14:30 followed by the fixed suffix.
                val publishedTimeOnly = current.published.takeLast(5) + " Uhr"
                newsPublished.text = publishedTimeOnly
            } else if (isYesterday(parsedDate)) {
                newsPublished.text = "Gestern"
            } else {
                // Older entries show the day and a three-letter month, e.g. "5. Jan."
                val publishedDate =
                    "${parsedDate.dayOfMonth}. ${
                        parsedDate.month.toString().take(1) + parsedDate.month.toString().substring(1)
                            .lowercase().take(2)
                    }."
                // For MARCH the first letter stays upper case and the next two are lowered, giving
                // Mar, so the row reads like 12. Mar.
                newsPublished.text = publishedDate
            }

            Glide.with(itemView.context).loadImage(newsImage, current.image)
        }

        private fun handleClick(current: MiteVel, it: View) {
            // adapterPosition is read at click time, so it reflects moves since binding and can be
            // NO_POSITION while the row is being removed.
            interaction?.onItemClick(
                adapterPosition,
                current
            )
        }

        private fun isToday(time: LocalDate): Boolean {
            // Dates are compared by calendar day in the system default time zone, so the time of
            // day plays no part.
            return LocalDate.now().compareTo(time) == 0
        }

        private fun isYesterday(time: LocalDate): Boolean {
            val yesterday = LocalDate.now().minusDays(1)
            return yesterday.compareTo(time) == 0
        }


    }

    /**
     * Callbacks the holders invoke; the adapter accepts a null implementation, so every call goes
     * through a safe call.
     */
    interface MiteVelInteraction {
        fun onItemClick(position: Int, miteVelItem: MiteVel)
        fun buildTitle(
            titleBoldPartString: String,
            titleRegularPartString: String,
            rnString: String
        ): SpannableString
    }

    /**
     * The same guid means the same row. MiteVel equality then decides whether the row is rebound.
     */
    class MiteVelDiffCallback : DiffUtil.ItemCallback<MiteVel>() {
        override fun areItemsTheSame(
            oldItem: MiteVel,
            newItem: MiteVel
        ): Boolean {
            // Row identity rests only on guid, so two items with the same guid count as one row
            // even if every other field differs.
            return oldItem.guid == newItem.guid
        }

        override fun areContentsTheSame(
            oldItem: MiteVel,
            newItem: MiteVel
        ): Boolean {
            // Relies on MiteVel's equals, and an item that compares equal causes no rebind.
            return oldItem == newItem
        }
    }
}
