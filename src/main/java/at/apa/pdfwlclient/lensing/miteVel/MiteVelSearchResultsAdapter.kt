/*
 * Binds MitevelFTS search rows into list items: the paid icon, the text fields and a short
 * published label. Each view holder is created with the search activity and repository and gets
 * the row's guid on bind.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class MiteVelSearchResultsAdapter(searchResults: List<MitevelFTS>, searchActivity: MiteVelSearchActivity, repository: MiteVelRepository) : RecyclerView.Adapter<MiteVelSearchResultsViewHolder>() {
    private val searchResults = searchResults
    private val searchActivity = searchActivity
    private val repository = repository

    override fun onBindViewHolder(holder: MiteVelSearchResultsViewHolder, position: Int) {
        val searchResult = searchResults[position]
        // Only the value 1 shows the icon. Setting GONE otherwise is needed because recycled
        // holders may still show it from an earlier row.
        if (searchResult.getPaidContent() == 1) {
            holder.paidIcon.setVisibility(View.VISIBLE)
        } else {
            holder.paidIcon.setVisibility(View.GONE)
        }
        holder.mitevelGuid = searchResult.guid
        holder.category?.setText(searchResult.category)
        holder.caption?.setText(searchResult.caption)
        holder.title?.setText(searchResult.title)
        holder.location?.setText(searchResult.location)

        val publishedDate = searchResult.published
        // The pattern must match the whole stored string; the time is then dropped, leaving only
        // the calendar day for the checks below.
        val parsedDate = LocalDate.parse(publishedDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        // Today's items show the time from the string's last five characters, so "… 14:05" becomes
        // " 14:05 Uhr".
        if (isToday(parsedDate)) {
            holder.published
                ?.setText(" " + publishedDate.takeLast(5) + " Uhr")
        } else {
            if (isYesterday(parsedDate)) {
                holder.published?.setText(" Gestern")
            } else {
                // Older items show the day and the month enum name cut to three letters, so
                // OCTOBER becomes "Oct" and the label reads like " 7. Oct.".
                holder.published?.setText(
                    " " + parsedDate.dayOfMonth + ". " + parsedDate.month.toString().take(1) + parsedDate.month.toString().substring(1).lowercase().take(2) + "."
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MiteVelSearchResultsViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.mitevel_search_result_item, parent, false)
        return MiteVelSearchResultsViewHolder(itemView, searchActivity, repository)
    }

    override fun getItemCount(): Int {
        return searchResults.size
    }

    companion object {

        /**
         * Compares against the current day from the system clock in the default time zone.
         */
        private fun isToday(date:LocalDate):Boolean {
            return LocalDate.now().compareTo(date) == 0
        }

        private fun isYesterday(date:LocalDate):Boolean {
            return LocalDate.now().minusDays(1).compareTo(date) == 0
        }
    }
}
