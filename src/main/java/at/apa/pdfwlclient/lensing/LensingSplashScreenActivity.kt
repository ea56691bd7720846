/*
 * Shows a splash screen with a Lottie animation, then sends the user to onboarding, the main
 * screen or the offline library. onCreate starts the animation and loads startup items on an IO
 * coroutine. runSplashAnimation and onResume both call the base class's proceedAfterAnimation.
 * openNextScreen branches on network state. Online, it first resolves pending push notifications
 * into stored items, then either opens the onboarding web page or runs the marketing check and
 * opens the main screen. The preference keys onboarding_shown, marketing_date and
 * live_news_environment_set carry state between launches.
 */
package at.apa.pdfwlclient.lensing

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import at.apa.pdfwlclient.lensing.hybrid.FeedConfig
import at.apa.pdfwlclient.lensing.hybrid.model.Data
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.airbnb.lottie.LottieAnimationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.ui.LibraryActivity
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import app.mitevel.LensingComponentHolder
import mapping.LiveNewsMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parsing.HybridDataParser
import java.io.IOException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection

class LensingSplashScreenActivity : SplashScreenActivity() {
    companion object {
        /** The assets server's address; the setting assets.base.url points a run elsewhere. */
        var assetsBaseUrl: String = System.getProperty("assets.base.url", "https://assets.lensingmedia.de")
    }

    lateinit var animationView: LottieAnimationView
    val tag = LensingSplashScreenActivity::class.java.simpleName
    /**
     * Read when the activity is constructed, so the putBoolean in showOnboarding only affects
     * later launches, not this instance.
     */
    private val onboardingShown = ReaderPreferenceUtilities.getBoolean("onboarding_shown")
    /**
     * Created on first access, which can come from the IO coroutines in onCreate or
     * checkForPendingPushMessages.
     */
    private val miteVelViewModel : MiteVelViewModel by lazy{
        getViewModel(MiteVelViewModel::class.java)
    }



    /**
     * Asks the server for a marketing timestamp and opens the marketing page only when that value
     * is larger than the one stored in marketing_date. The stored default "0" means the first
     * positive reply shows the page. A non-numeric reply throws inside toLong and is logged by the
     * general catch, so nothing is shown or saved.
     */
    private fun shouldShowMarketing()
    {
        val savedMarketingDate = ReaderPreferenceUtilities.getString("marketing_date", "0")
        L.debug(tag, "savedMarketingDate: $savedMarketingDate")

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val url =
                    URL("$assetsBaseUrl/marketing_last_updated?customer=${resources.getString(R.string.scheme)}")
                // If the connection is not HTTPS the cast yields null and the coroutine ends
                // without logging.
                with(url.openConnection() as? HttpsURLConnection ?: return@launch)
                {
                    try {
                        if (responseCode == HttpsURLConnection.HTTP_OK) {

                            if (inputStream == null) {
                                L.debug(tag, "marketing api: Reply was null")
                            } else {

                                val responseTimeStamp = inputStream.bufferedReader()
                                    .use { it.readText() }
                                    .trim()

                                // Example: saved "40" and a reply of "42" open the page and store
                                // "42"; on the next launch the reply "42" is not larger, so the
                                // page is skipped.
                                if (responseTimeStamp.toLong() > savedMarketingDate.toLong()) {
                                    // The page is started on the main thread first; the new
                                    // timestamp is saved afterwards, back on the IO thread.
                                    withContext(Dispatchers.Main) { showMarketingPage() }
                                    ReaderPreferenceUtilities.putString(
                                        "marketing_date",
                                        responseTimeStamp
                                    )
                                }
                            }
                        } else {
                            L.debug(tag, "marketing api responseCode: $responseCode")
                        }
                    } finally {
                        // Runs on every outcome of the status check, including exceptions thrown
                        // while parsing.
                        disconnect()
                    }
                }
            } catch (e: UnknownHostException) {
                L.i(tag, "UnknownHostException: Unable to resolve host", e)
            } catch (e: Exception) {
                L.i(tag, "Exception in shouldShowMarketing", e)
            }
        }
    }

    private fun showMarketingPage() {
         WebActivity.startInternalBrowser(
            this,
            "$assetsBaseUrl/marketing_android?customer=${resources.getString(R.string.scheme)}",
            null,
             "Willkommen",
            true,
            true
        )
    }

    /**
     * Sets the flag before opening the page, so the next launch takes the marketing and
     * main-screen path instead. This path does not call openMainScreen.
     */
    private fun showOnboarding() {

        ReaderPreferenceUtilities.putBoolean("onboarding_shown", true)
        val link = "$assetsBaseUrl/onboarding_android?customer=${resources.getString(R.string.scheme)}"

        if (link != "") {
             WebActivity.startInternalBrowser(this, link, null, "Willkommen", true, true)
        }
    }

    override fun runSplashAnimation() {
        // Only the end of the animation moves the flow on; start, cancel and repeat are ignored.
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                proceedAfterAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    override fun openNextScreen() {
        // The push handling starts before navigation, so its coroutines are already running when
        // this activity hands over. The marketing check runs asynchronously while openMainScreen
        // starts immediately, so a marketing page may open on top of the main screen later.
        if (networkAvailable) {
            checkForPendingPushMessages()
            if(!onboardingShown){
                showOnboarding()
            }else {
                shouldShowMarketing()
                openMainScreen()
            }
        } else {
            // Offline, the library screen is opened with the no-network text under an extra key
            // that it reads to show a message.
            val main = Intent(this@LensingSplashScreenActivity, LibraryActivity::class.java)
            main.putExtra(
                "com.velrotor.areader.info.message.to.display.in.kiosk",
                appResources.getString(R.string.no_network)
            )
            startActivity(main)
        }
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).injectLensingSplashScreenActivity(this)
    }

    /**
     * For each pending push payload, takes the story id from its URL and checks local storage. If
     * the story is not there, it fetches the story by id, parses it, and maps and stores only the
     * first pushed article together with its categories. Each payload gets its own coroutine. The
     * pending list is not cleared here.
     */
    fun checkForPendingPushMessages() {
        val payloads = AppConfig.pendingCleverPushNotifications
        val PUSH_DEBUG = "pushTest"
        if (payloads != null && payloads.size > 0) {
            AppConfig.pendingCleverPushNotifications.forEach {
                val url = it.notification.url
                // As on the home and push screens, ".../some-title-12345/?ref=x" yields "12345".
                val webstoryId = url.substringBefore("/?").substringAfterLast("-")
                CoroutineScope(Dispatchers.IO).launch {
                    val webstory = miteVelViewModel.fetchMiteVelById(webstoryId)

                    var array : List<String>? = null

                    if (webstory == null) {
                        var response = FeedConfig.fetchArticleById(webstoryId)
                        val hybridData = HybridDataParser.parse(response)
                        var articleToDisplay : MiteVel? = null
                        if (hybridData != null ) {
                            // A missing push section, article list, first article or data leaves
                            // articleToDisplay null, which ends in the "could not be found" log
                            // below.
                            if(hybridData.push?.articles?.firstOrNull()?.data != null){
                                var dataModel : Data = hybridData.push!!.articles!![0]!!.data!!
                                array = dataModel.categories
                                L.debug(PUSH_DEBUG, "Splash  categories " + array)
                                articleToDisplay = LiveNewsMapper.map(hybridData.push!!.articles!![0])
                            }
                        }else
                        {
                            L.debug(PUSH_DEBUG, "Splash  hybrid->Data var null")
                        }


                        if(articleToDisplay!=null) {
                            L.debug(PUSH_DEBUG, "Splash Put in database (miteVelViewModel.addMiteVel)")
                            val miteVelViewModel =
                                this@LensingSplashScreenActivity.getViewModel(MiteVelViewModel::class.java)
                            miteVelViewModel.storeMiteVel(articleToDisplay, array)
                        }else {
                            L.debug(PUSH_DEBUG, "Splash mitevel could not be found via API: ")
                        }
                    }
                    else{
                        L.debug(PUSH_DEBUG, "Splash mitevel was in db: " + webstory.title)
                    }
                }
            }
        }else{
            L.debug(PUSH_DEBUG, "Splash No pendig push")
        }


    }

    /**
     * Chooses between MiteVelActivity and the default start intent using
     * live_news_environment_set. Both routes pass showDialog.
     */
    fun openMainScreen(){
        L.debug("pushTest", "intent.flags: ${Integer.toHexString(intent.flags)}")
        val main: Intent
        // NEW_TASK | RESET_TASK_IF_NEEDED | BROUGHT_TO_FRONT
        val showDialog = intent.flags == (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        if(ReaderPreferenceUtilities.getBoolean("live_news_environment_set")){
            main = Intent(this@LensingSplashScreenActivity, MiteVelActivity::class.java)
            main.putExtra("showDialog", showDialog)
            startActivity(main)
        }else {
            main = ActivityUtility.createStartIntent(this@LensingSplashScreenActivity)
            main.putExtra("showDialog", showDialog)
            startActivity(main)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lensing_splash_screen_activity)

        animationView = findViewById(R.id.animation_view)
        animationView.playAnimation()

        // Loads startup items off the main thread. Only IOException is caught and logged here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                miteVelViewModel.getMiteVelAtStartUp()
            } catch (e: IOException) {
                Log.i("ceva", e.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume as well as at the animation's end, so proceedAfterAnimation can be
        // reached more than once.
        proceedAfterAnimation()
    }
}
