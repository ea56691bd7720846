/*
 * Opens the full article for a tapped search-result row in ArticlesMiteVelActivity. A tap starts
 * an IO coroutine that loads the item for the row's guid from the repository, then switches to the
 * main thread to collect the guids of all of the activity's results and the tapped item's position
 * among them. Whether an access check runs first depends on a minutes-since-epoch timestamp stored
 * in shared preferences under "last_successful_plus_check". Paid items last checked more than 15
 * minutes ago, and logged-in users with no stored check or one older than 15 minutes, are
 * validated on IO, and a successful check stores a new timestamp. Every path that opens the
 * article passes the same set of extras.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelActivity
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The activity supplies the result list and is the Context for preferences, the app component and
 * every launched intent.
 */
class MiteVelSearchResultsViewHolder(
        view: View,
        activity: MiteVelSearchActivity,
        private val miteVelRepository: MiteVelRepository
) : ViewHolder(view) {
    private val searchActivity: MiteVelSearchActivity = activity
    val paidIcon: ImageView = itemView.findViewById(R.id.iv_paid_live_news)
    /**
     * Must be assigned when the row is bound and before any click, because the click handler reads
     * it.
     */
    lateinit var mitevelGuid: String
    /**
     * These safe casts leave a field null when the view is not found or is not a TextView.
     */
    var category: TextView? = view.findViewById<View>(R.id.tv_search_result_category) as? TextView
    var caption: TextView? = view.findViewById<View>(R.id.tv_search_result_caption) as? TextView
    var title: TextView? = view.findViewById<View>(R.id.tv_search_result_title) as? TextView
    var location: TextView? = view.findViewById<View>(R.id.tv_search_result_location) as? TextView
    var published: TextView? = view.findViewById<View>(R.id.tv_search_result_published) as? TextView
    var authenticateManager: AuthenticateManager
    /**
     * The same preferences file is read for the last check time and written after each successful
     * validation.
     */
    val preferences: SharedPreferences = searchActivity.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
    var miteVel: MiteVel?=null

    init {
        val application = searchActivity.application
        val appComponent =
                GenericComponentWrapper.getComponent(application)
        // Resolved once per holder from the application-wide component and reused for every click
        // on this row.
        authenticateManager = appComponent.getAuthenticateManager()

        view.setOnClickListener {
            // The repository lookup runs off the main thread; only IOException is caught, and it
            // is logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    getArticleForGuid(mitevelGuid)
                } catch (e: IOException) {
                    Log.i("getArticleForGuid", e.toString())
                }
            }
        }
    }


    /**
     * Looks up the item by guid, keeps it in miteVel, and on the main thread picks one of three
     * launch paths; a null lookup opens nothing.
     */
    suspend fun getArticleForGuid(guid:String){
        val lngFirst : MiteVel? = miteVelRepository.getMiteVelByGuid(guid)
        withContext(Dispatchers.Main){
            miteVel= lngFirst
            if (miteVel != null) {
                val currentMitevel = miteVel as MiteVel
                val searchResults=ArrayList<String>()
                var position = 0
                val resultsTemp=searchActivity.results
                // For results with guids a, b and c and b tapped, searchResults becomes [a, b, c]
                // and position becomes 1.
                for (pair in resultsTemp){
                    searchResults.add(resultsTemp.indexOf(pair),pair.guid)
                    if(pair.guid == currentMitevel.guid){
                        position = resultsTemp.indexOf(pair)
                    }
                }
                // Reads 0 when no check has ever succeeded, so minutes is then the full minute
                // count since the epoch.
                var lastSuccessfulPlusCheck = preferences.getInt("last_successful_plus_check", 0)
                // Time in minutes since the epoch
                val time = (System.currentTimeMillis()/1000/60).toInt()
                // With a stored 1000 and a current 1020, minutes is 20, which passes the 15-minute
                // threshold below.
                var minutes = time - lastSuccessfulPlusCheck
                // For paid items the check receives the item itself; if it throws, the exception
                // is only logged and no article opens.
                if (currentMitevel.paidcontent==1 && minutes > 15) {
                    CoroutineScope(Dispatchers.IO).launch{
                        try {
                            authenticateManager.validateMiteVelAccess("&validating_live_news=true", currentMitevel)
                            // The new timestamp is written and then read back, so the intent
                            // carries the refreshed value.
                            preferences.edit().putInt("last_successful_plus_check", (System.currentTimeMillis()/1000/60).toInt()).apply()
                            lastSuccessfulPlusCheck = preferences.getInt("last_successful_plus_check", 0)
                            val intent = Intent(searchActivity, ArticlesMiteVelActivity::class.java)
                            intent.putExtra("category", currentMitevel.category)
                            intent.putExtra("position", position)
                            intent.putStringArrayListExtra("searchResults",searchResults)
                            intent.putExtra("last_successful_plus_check", lastSuccessfulPlusCheck)
                            // time was captured before the check, so minutes here is usually 0.
                            minutes = time - lastSuccessfulPlusCheck
                            intent.putExtra("minutes", minutes)
                            intent.putExtra("guid", currentMitevel.guid)
                            intent.putExtra("accessMethod", "search view")
                            searchActivity.startActivity(intent)
                        } catch (e: Exception) {
                            L.log("somethinggg", e.toString())
                        }
                    }
                }
                else if (UserPreferences.getInstance().isLoggedIn() && (lastSuccessfulPlusCheck == 0 || minutes > 15)) {
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // This check does not receive the item, unlike the paid branch.
                            authenticateManager.validateAccess("&validating_live_news=true")
                            preferences.edit().putInt("last_successful_plus_check", (System.currentTimeMillis()/1000/60).toInt()).apply()
                            lastSuccessfulPlusCheck = preferences.getInt("last_successful_plus_check", 0)
                            val intent = Intent(searchActivity, ArticlesMiteVelActivity::class.java)
                            intent.putExtra("category", currentMitevel.category)
                            intent.putExtra("position", position)
                            intent.putStringArrayListExtra("searchResults",searchResults)
                            intent.putExtra("last_successful_plus_check", lastSuccessfulPlusCheck)
                            minutes = time - lastSuccessfulPlusCheck
                            intent.putExtra("minutes", minutes)
                            intent.putExtra("guid", currentMitevel.guid)
                            intent.putExtra("accessMethod", "search view")
                            searchActivity.startActivity(intent)
                        } catch (e: Exception) {
                            // Open the article anyway with the values known so far
                            val intent = Intent(searchActivity, ArticlesMiteVelActivity::class.java)
                            intent.putExtra("category", currentMitevel.category)
                            intent.putExtra("position", position)
                            intent.putStringArrayListExtra("searchResults",searchResults)
                            // These extras carry the timestamp and minutes from before the failed
                            // check.
                            intent.putExtra("last_successful_plus_check", lastSuccessfulPlusCheck)
                            intent.putExtra("minutes", minutes)
                            intent.putExtra("guid", currentMitevel.guid)
                            intent.putExtra("accessMethod", "search view")
                            searchActivity.startActivity(intent)
                        }
                    }
                }
                else{
                    // No check is run here; the article opens at once from the main thread with
                    // the stored timestamp and the minutes computed above.
                    val intent = Intent(searchActivity, ArticlesMiteVelActivity::class.java)
                    intent.putExtra("category", currentMitevel.category)
                    intent.putExtra("position", position)
                    intent.putStringArrayListExtra("searchResults",searchResults)
                    intent.putExtra("last_successful_plus_check", lastSuccessfulPlusCheck)
                    intent.putExtra("minutes", minutes)
                    intent.putExtra("guid", currentMitevel.guid)
                    intent.putExtra("accessMethod", "search view")
                    searchActivity.startActivity(intent)
                }
            }
        }
    }
}
