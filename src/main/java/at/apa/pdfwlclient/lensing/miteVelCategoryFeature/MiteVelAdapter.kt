/*
 * Shows a list of MiteVel items as either breaking-news rows or regular news rows, and opens
 * ArticlesMiteVelActivity when a row is tapped. Lists passed to submitList are diffed by an
 * AsyncListDiffer, and every position lookup reads the differ's current list. A tap may first
 * check access again in an IO coroutine, depending on whether the item is paid content, whether
 * the user is logged in, and how many minutes have passed since the last successful check. That
 * check time is kept as whole minutes since the epoch in the "user_preferences" SharedPreferences
 * under "last_successful_plus_check", and it is passed on to the activity as extras.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.cleverpush.CleverPush
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.extensions.loadImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The context is used for inflating views, for Glide, for reading preferences and for every
 * startActivity call, so it must be able to start activities. The TitleFormatter builds the styled
 * title for regular rows.
 */
class MiteVelAdapter(
    private val context: Context,
    val authenticateManager: AuthenticateManager,
    private val miteVelAdapterInterface: TitleFormatter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Takes the bold part, the regular part and a third string, and joins them into one
     * SpannableString; this adapter always passes an empty third string.
     */
    interface TitleFormatter {
        fun formatTitle(titleBoldPartString: String, titleRegularPartString: String, rnString: String): SpannableString
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Created only when the first image loads, and bound to the adapter's context.
     */
    private val glide: RequestManager by lazy { Glide.with(context) }
    /**
     * Holds the minute stamp of the last successful access check; when the stamp is missing, reads
     * return 0.
     */
    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
    private val diffCallback: DiffUtil.ItemCallback<MiteVel> = DiffCallback()
    /**
     * The differ is bound to this adapter, so it sends the item change notifications itself after
     * each diff finishes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Any casing of "True" in breaking counts, so "TRUE" also gives view type 0 (breaking); every
     * other value, including an empty one, gives view type 1 (regular).
     */
    override fun getItemViewType(position: Int): Int {
        return if (differ.currentList[position].breaking.equals("True", ignoreCase = true)) 0 else 1
    }

    /**
     * The view type comes from getItemViewType: 0 inflates the breaking layout and 1 the regular
     * news layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.live_news_breaking_item, parent, false)
                BreakingViewHolder(view)
            }

            1 -> {
                val view = inflater.inflate(R.layout.live_news_item, parent, false)
                NewsViewHolder(view)
            }

            else -> {
                // getItemViewType only returns 0 or 1, so this branch is a fallback to the regular
                // layout.
                val view = inflater.inflate(R.layout.live_news_item, parent, false)
                NewsViewHolder(view)
            }
        }
    }

    /**
     * Two items count as the same row when their guid matches, so a changed item with the same
     * guid is rebound in place instead of being removed and re-inserted.
     */
    class DiffCallback : DiffUtil.ItemCallback<MiteVel>() {
        override fun areItemsTheSame(oldItem: MiteVel, newItem: MiteVel): Boolean {
            return oldItem.guid == newItem.guid
        }

        /**
         * Uses MiteVel's equals; when it returns false, the row is rebound.
         */
        override fun areContentsTheSame(oldItem: MiteVel, newItem: MiteVel): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The diff runs on a background thread, so currentList and getItemCount show the new list only
     * after the differ has dispatched its updates.
     */
    fun submitList(mitevel: List<MiteVel>) {
        differ.submitList(mitevel)
    }

    /**
     * Reads from differ.currentList, the same list getItemCount uses, so position i is always
     * within range of what RecyclerView was told.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val current = differ.currentList[i]

        when (holder) {
            is NewsViewHolder -> {

                val titleBoldPartString = current.titleBoldPart
                val titleRegularPartString = current.titleRegularPart

                holder.categoryView.text = current.headline

                // The headline goes to the category view, and the title is built only from the
                // bold and regular parts.
                var title = miteVelAdapterInterface.formatTitle(
                    titleBoldPartString,
                    titleRegularPartString,
                    ""
                )

                holder.titleView.text = title
                // Only a value of exactly 1 shows the premium icon; any other value hides it with
                // GONE.
                if (current.paidcontent == 1) {
                    holder.plusIconView.visibility = View.VISIBLE
                    holder.plusIconView.setImageBitmap(Tools.premiumIcon)
                } else {
                    holder.plusIconView.visibility = View.GONE
                }

                if (current.location.isEmpty()) {
                    holder.locationView.visibility = View.GONE
                } else {
                    holder.locationView.visibility = View.VISIBLE
                    holder.locationView.text = current.location
                }

                // published must match "yyyy-MM-dd HH:mm", or LocalDate.parse throws and binding
                // fails; only the date part is kept, for the day comparisons.
                var formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                var currentDate = LocalDate.parse(current.published, formatter)
                if (isToday(currentDate)) {
                    // For a value ending in "14:30", takeLast(5) gives "14:30", shown as "14:30
                    // Uhr".
                    holder.publishedView.text = current.published.takeLast(5)+" Uhr"
                } else if (isYesterday(currentDate)) {
                    holder.publishedView.text = "Gestern"
                } else {
                    // Builds the day, then the first letter of the English month name, then the
                    // next two letters in lowercase; for day 7 of OCTOBER this gives "7. Oct.".
                    holder.publishedView.text = currentDate.dayOfMonth.toString() + ". " + (currentDate.month.toString()).take(1) +
                            (currentDate.month.toString()).substring(1).lowercase().take(2) + "."
                }

                glide.loadImage(holder.imageView, current.image)
                onItemClicked(holder, current, i)
            }

            is BreakingViewHolder -> {
                // Breaking rows use the same parse, so the same published format is required; the
                // title is wrapped in HTML so that "Eilmeldung" shows in bold.
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                val currentDate = LocalDate.parse(current.published, formatter)
                if (isToday(currentDate)) {
                    var spannedText = HtmlCompat.fromHtml(
                        "<b>Eilmeldung</b> -- ${current.title} -- Heute",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    holder.titleView.text = spannedText
                } else if (isYesterday(currentDate)) {
                    var spannedText = HtmlCompat.fromHtml(
                        "<b>Eilmeldung</b> -- ${current.title} -- Gestern",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    holder.titleView.text = spannedText
                } else {
                    // Rows older than yesterday show the raw published string instead of a day
                    // word.
                    var spannedText = HtmlCompat.fromHtml(
                        "<b>Eilmeldung</b> -- ${current.title}    ${current.published}",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    holder.titleView.text = spannedText
                }
                onItemClicked(holder, current, i)
            }
        }
    }

    /**
     * The listener captures the item and position at bind time; a later list change without a
     * rebind keeps the old values.
     */
    private fun onItemClicked(holder: RecyclerView.ViewHolder, current: MiteVel, position: Int) {
        holder.itemView.setOnClickListener { v ->
            handleItemClick(current, position, v)
        }
    }

    /**
     * Looks up all six views once per holder, so binding does no findViewById calls.
     */
    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryView: TextView = itemView.findViewById<TextView>(R.id.tv_category_live_news)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_live_news_title)
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.iv_live_news)
        var publishedView: TextView = itemView.findViewById<TextView>(R.id.tv_published_live_news)
        val plusIconView: ImageView = itemView.findViewById<ImageView>(R.id.iv_live_news_plus_icon)
        val locationView: TextView = itemView.findViewById<TextView>(R.id.tv_location_live_news)
    }

    /**
     * Breaking rows have only a title view; they get no image, category, location or premium icon.
     */
    inner class BreakingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_live_news_breaking_title)
    }

    /**
     * Chooses one of three paths: revalidate paid content, revalidate a logged-in user, or open
     * the article at once.
     */
    private fun handleItemClick(current: MiteVel, position: Int, view: View) {
        var last_successful_plus_check = preferences.getInt("last_successful_plus_check", 0)
        // Current time in whole minutes since the epoch, the same unit as the stored stamp.
        val time = (System.currentTimeMillis() / 1000 / 60).toInt()
        // With a stored stamp of 1000 and a time of 1020, minutes is 20, so a paid item is
        // revalidated; with no stamp (0), minutes equals the full epoch minutes and is far above
        // 15.
        var minutes = time - last_successful_plus_check
        // Access is validated again once the last successful check is more than 15 minutes old
        if (current.paidcontent == 1 && minutes > 15) {
            // On success, the stamp is saved and read back before the activity starts.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    authenticateManager.validateArticleAccess("&validating_live_news=true", current)
                    val editor = preferences.edit()
                    editor.putInt(
                        "last_successful_plus_check",
                        (System.currentTimeMillis() / 1000 / 60).toInt()
                    )
                    editor.apply()
                    // Reads back the value just written by apply; SharedPreferences returns the
                    // new value from memory at once.
                    last_successful_plus_check =
                        preferences.getInt("last_successful_plus_check", 0)
                    launchArticlesMiteVelActivity(
                        current,
                        position,
                        last_successful_plus_check,
                        minutes,
                        time
                    )
                } catch (xcpt: Exception) {
                    // If article validation fails, the exception is only logged, so the tap opens
                    // nothing.
                    Log.i("somethinggg", xcpt.toString())
                }
            }
        } else if (UserPreferences.getInstance().isLoggedIn() && (last_successful_plus_check == 0 || minutes > 15)) {
            // Reached for free items, or for paid items checked within the last 15 minutes, when a
            // logged-in user has never been checked or was last checked more than 15 minutes ago.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    authenticateManager.validateAccess("&validating_live_news=true")
                    val editor = preferences.edit()
                    editor.putInt(
                        "last_successful_plus_check",
                        (System.currentTimeMillis() / 1000 / 60).toInt()
                    )
                    editor.apply()
                    last_successful_plus_check =
                        preferences.getInt("last_successful_plus_check", 0)
                    if (AppPrefs.getInstance().isCleverPushEnabled()) {
                        CleverPush.getInstance(view.context).trackPageView(current.link)
                    }
                    launchArticlesMiteVelActivity(
                        current,
                        position,
                        last_successful_plus_check,
                        minutes,
                        time
                    )
                } catch (e: Exception) {
                    // If this check fails, the article still opens, carrying the old stamp and the
                    // minutes computed before the check.
                    val intent = Intent(context, ArticlesMiteVelActivity::class.java)
                    intent.putExtra("category", current.category)
                    intent.putExtra("position", position)
                    intent.putExtra("last_successful_plus_check", last_successful_plus_check)
                    intent.putExtra("minutes", minutes)
                    intent.putExtra("guid", current.guid)
                    intent.putExtra("accessMethod", "category view")
                    intent.putExtra("bookmarked", current.userBookmarked)
                    context.startActivity(intent)
                }
            }

        } else {
            // No check is needed here: the page view is tracked when CleverPush is on, and the
            // article opens with the values read at tap time.
            if (AppPrefs.getInstance().isCleverPushEnabled()) {
                CleverPush.getInstance(view.context).trackPageView(current.link)
            }
            val intent = Intent(context, ArticlesMiteVelActivity::class.java)
            intent.putExtra("category", current.category)
            intent.putExtra("position", position)
            intent.putExtra("last_successful_plus_check", last_successful_plus_check)
            intent.putExtra("minutes", minutes)
            intent.putExtra("guid", current.guid)
            intent.putExtra("accessMethod", "category view")
            intent.putExtra("bookmarked", current.userBookmarked)
            context.startActivity(intent)
        }
    }

    /**
     * Sends the same extras as the direct paths, except that the minutes extra is computed again
     * from the fresh stamp.
     */
    private fun launchArticlesMiteVelActivity(
        current: MiteVel,
        position: Int,
        last_successful_plus_check: Int,
        minutes: Int,
        time: Int
    ): Int {
        val intent = Intent(context, ArticlesMiteVelActivity::class.java)
        intent.putExtra("category", current.category)
        intent.putExtra("position", position)
        intent.putExtra("last_successful_plus_check", last_successful_plus_check)
        // time was taken before validation and the stamp after it, so this is usually 0 or a small
        // negative number; for example, 1020 minus 1021 gives -1.
        val minutes1 = time - last_successful_plus_check
        intent.putExtra("minutes", minutes1)
        intent.putExtra("guid", current.guid)
        intent.putExtra("accessMethod", "category view")
        intent.putExtra("bookmarked", current.userBookmarked)
        L.d("OpenMiteVel", "launchArticlesMiteVelActivity")
        context.startActivity(intent)
        return minutes1
    }

    /**
     * Counts the differ's current list, not the last list passed to submitList.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Compares against today's date in the device's default time zone.
     */
    private fun isToday(time: LocalDate): Boolean {
        return LocalDate.now().compareTo(time) == 0
    }

    /**
     * True only for the calendar day before today in the default time zone.
     */
    private fun isYesterday(time: LocalDate): Boolean {
        return LocalDate.now().minusDays(1).compareTo(time) == 0
    }

}
