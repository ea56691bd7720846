/*
 * Shows one article, given as a MiteVel, in a WebView, with text zoom, sharing, a bookmark star
 * and German text-to-speech of the same content. newInstance packs the MiteVel and three strings
 * into the fragment arguments, and onCreateView reads them into the lateinit fields, binds the
 * views and creates the speech engine. Only after that do the click listeners, lifecycle callbacks
 * and ProgressWebChromeClient work on this shared state. HtmlBuilder turns the MiteVel into HTML
 * off the main thread, both for display and for the spoken text. Speech is stopped on pause and
 * detach and shut down with the view; onResume reports the link to CleverPush when that is
 * enabled.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L
import html.HtmlBuilder
import app.mitevel.LensingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import java.util.Locale

class ArticleWebViewPush : BaseFragment() {
    /**
     * Set from the fragment arguments in onCreateView, so they must not be read before that runs.
     */
    lateinit var url : String
    lateinit var link : String
    lateinit var caption : String
    lateinit var miteVel: MiteVel

    lateinit var ivLargerSize : ImageView
    lateinit var ivSmallerSize : ImageView
    lateinit var ivShareArticle : ImageView
    lateinit var ivBookmark : ImageView
    lateinit var ivBack : ImageView
    lateinit var btnTextToSpeech : ImageView
    lateinit var webView : WebView
    lateinit var tts: TextToSpeech
    lateinit var progressBar: ProgressBar

    /**
     * Created on first access, so the view model is only fetched once onCreateView or a click
     * handler uses it.
     */
    private val viewModel by lazy { getViewModel(ArticleWebViewViewModel::class.java) }


    companion object ArticleFactory {

        /**
         * Log tag for the safe browsing callback.
         */
        private val TAG= ArticleWebViewPush::class.java.simpleName

        /**
         * source is stored under "urlarticle" and later read into url.
         */
        fun newInstance(miteVel : MiteVel, source : String, link : String, caption : String): ArticleWebViewPush {
            // The arguments Bundle outlives fragment recreation, which is why the values go into
            // it rather than into fields.
            val nf =  ArticleWebViewPush()
            val args = Bundle()
            args.putString("urlarticle",source)
            args.putString("linkArticle",link)
            args.putString("captionArticle",caption)
            args.putParcelable("miteVel",miteVel)

            nf.arguments = args
            return nf
        }
    }

    /**
     * Each tap adds 10 percent and stores the new value, so the next article opens at it; from the
     * default 104 one tap gives 114.
     */
    private fun increaseTextZoom() {
        val webViewSettings: WebSettings = webView.settings
        webViewSettings.textZoom += 10
        ReaderPreferenceUtilities.putInt(
            "userArticleTextZoom",
            webViewSettings.textZoom
        )
    }

    /**
     * Mirror of increaseTextZoom: from 104 one tap gives 94, and that value is stored under the
     * same key.
     */
    private fun decreaseTextZoom() {
        val webViewSettings: WebSettings = webView.settings
        webViewSettings.textZoom -= 10
        ReaderPreferenceUtilities.putInt(
            "userArticleTextZoom",
            webViewSettings.textZoom
        )
    }

    private fun setUpClickListeners() {
        ivLargerSize.setOnClickListener {
            increaseTextZoom()
        }

        ivSmallerSize.setOnClickListener {
            decreaseTextZoom()
        }

        ivShareArticle.setOnClickListener {
            // The shared text is the caption, a line break, then the link, sent as plain text to
            // whatever app the user picks.
            val shareString = StringBuilder()
            shareString.append(caption)
            shareString.appendLine()
            shareString.append(link)

            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, shareString.toString())
            i.type = "text/plain"
            ContextCompat.startActivity(it.context, i, null)
        }

        btnTextToSpeech.setOnClickListener {
            // The button toggles: while speaking it stops and shows the play icon, otherwise it
            // shows the stop icon and starts reading.
            if (tts.isSpeaking) {
                tts.stop()
                btnTextToSpeech.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            } else {
                btnTextToSpeech.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))
                // The spoken text is rebuilt from miteVel by getTextFromUrl, the same HTML the
                // page shows, off the main thread; the string passed in is not read.
                lifecycleScope.launch {
                    val text = getTextFromUrl(
                        url
                    )

                    // Pieces of at most 3950 characters stay under the engine's input limit, and
                    // QUEUE_ADD plays them in order. A 9000-character text is spoken as 3950, 3950
                    // and 1100.
                    text.chunked(3950).forEach {
                        speakChunk(it, TextToSpeech.QUEUE_ADD)
                    }
                }
            }
        }

        ivBookmark.setOnClickListener {
            // The stored article is read on the IO dispatcher, and the toggle plus icon update
            // then run on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val miteVelFromDb = viewModel.getArticleFromGuid(miteVel.guid)
                withContext(Dispatchers.Main) {
                    // Only userBookmarked == 1 counts as bookmarked; a missing record (null) or
                    // any other value takes the set branch.
                    if (miteVelFromDb?.userBookmarked == 1) {
                        viewModel.removeMiteVelAsBookmarked(miteVel.guid)
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                    } else {
                        viewModel.setMiteVelAsBookmarked(miteVel.guid)
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                    }
                }
            }
        }
        ivBack.setOnClickListener {
                // Finishes the whole hosting activity, not just this fragment.
                activity?.finish()
        }
    }


    private suspend fun getTextFromUrl(link: String): String {
        return withContext(Dispatchers.IO) {
            val html = HtmlBuilder().build(miteVel)
            val doc = Jsoup.parseBodyFragment(html)

            // wholeText keeps all text of the fragment, and collapsing each whitespace run to one
            // space turns "Title\n\n  Body" into "Title Body".
            val text = doc.wholeText().replace("\\s+".toRegex(), " ")
            L.debug("speachtest","<"+text+">")
            text
        }
    }


    private fun speakChunk(text: String, queueMode: Int) {
        // The null parameter bundle means no utterance options are set.
        val speechStatus = tts.speak(text, queueMode, null)

        // Only an ERROR status shows the toast, and since this runs once per chunk, a long text
        // can show it several times.
        if (speechStatus == TextToSpeech.ERROR) {
            Toast.makeText(
                activity,
                "Cant use the Text to speech.",
                Toast.LENGTH_LONG
            ).show()
        }
    }


    @SuppressLint("SetJavaScriptEnabled", "MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {



        // The layout is inflated without being attached, so the fragment manager adds it to the
        // container.
        val v = inflater.inflate(R.layout.article_web_view, container, false)


        // Missing string arguments fall back to "". miteVel is required: without it the !!
        // throws.
        url = arguments?.getString("urlarticle","")?: ""
        link = arguments?.getString("linkArticle","") ?: ""
        caption = arguments?.getString("captionArticle","") ?: ""
        miteVel = arguments?.getParcelable("miteVel")!!

        webView = v.findViewById(R.id.wv_article)
        //This is fetching the text zoom level from sharedPref
        webView.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 104)

        ivLargerSize = v.findViewById(R.id.ib_zoom_plus_article)
        ivSmallerSize = v.findViewById(R.id.ib_zoom_minus_article)
        ivShareArticle = v.findViewById(R.id.ib_share_article_web_view)
        ivBack = v.findViewById(R.id.ib_back_button)
        btnTextToSpeech = v.findViewById(R.id.ib_text_to_speach_article)
        progressBar = v.findViewById(R.id.prb_article_webview)
        progressBar.visibility = View.VISIBLE
        ivBookmark = v.findViewById(R.id.ib_user_bookmark)

        // The callback runs when the engine is ready and decides whether the speech button is
        // shown.
        tts = TextToSpeech(activity?.applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = tts.isLanguageAvailable(Locale.GERMAN)
                // The button is shown only on the exact LANG_AVAILABLE result; any other value,
                // including the country-level results, hides it.
                if (result == TextToSpeech.LANG_AVAILABLE) {
                btnTextToSpeech.visibility = View.VISIBLE
                    tts.language = Locale.GERMAN
                } else {
                    btnTextToSpeech.visibility = View.GONE
                }
            } else {
                Toast.makeText(activity, "TTS Initialization failed!", Toast.LENGTH_SHORT).show()
                    btnTextToSpeech.visibility = View.GONE
            }
        }

        val swipeRefresh = v.findViewById<SwipeRefreshLayout>(R.id.srl_article_web_view)
        swipeRefresh.setOnRefreshListener {
            // The pull indicator and progress bar are cleared at once, and onProgressChanged shows
            // the bar again while the reload runs.
            webView.reload()
            swipeRefresh.isRefreshing = false
            progressBar.visibility = View.GONE
        }

        // JavaScript and DOM storage are enabled for the generated page; pinch zoom works without
        // on-screen controls, and the page is fitted to the screen width.
        with(webView.settings){
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true }


        // With no activity attached the client is null, and then the progress bar is never
        // updated.
        webView.webChromeClient = activity?.let { ProgressWebChromeClient(it,progressBar) }

        // Safe browsing is only started where the WebView supports it, and its result is only
        // logged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            activity?.applicationContext?.let {
                WebViewCompat.startSafeBrowsing(it){ success ->
                    Log.d(TAG, "WebViewCompat.startSafeBrowsing: $success")
                }
            }
        }

        /**
         *  Load the html string and display it inside webview
         */
        lifecycleScope.launch(Dispatchers.IO){
        // Building the HTML runs on IO, and only the load call is switched back to Main because
        // WebView must be used on the UI thread.
        val html =  HtmlBuilder().build(miteVel)
        withContext(Dispatchers.Main){
            // With a base URL the HTML is taken as it is, so "%" and "#" in it stay text.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }

        // The star is filled when miteVel's guid appears in the observed list, compared ignoring
        // case.
        viewModel.miteVel.observe(viewLifecycleOwner) { result ->
            val isMiteVelFiltered =
                (result?.firstOrNull { miteVel.guid.equals(it.guid, ignoreCase = true) } != null)
            if (isMiteVelFiltered) {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
            } else {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }

        setUpClickListeners()
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The speech engine made with this view is released with it.
        tts.shutdown()
    }

    override fun onDetach() {
        super.onDetach()
        // Speech is queued on the engine, so it is stopped here when the fragment leaves its
        // activity.
        if (tts.isSpeaking) {
            tts.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets the button to the play icon so that the next tap starts reading again.
        if (tts.isSpeaking) {
            tts.stop()
            btnTextToSpeech.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
    }

    override fun onResume() {
        super.onResume()

        // The page view is tracked with the link argument; miteVel.link is only logged next to it.
        if(AppPrefs.Companion.getInstance().isCleverPushEnabled()) {
            L.debug("OpenMiteVel"," ArticleWebViewPush Track  link  $link")
            L.debug("OpenMiteVel"," ArticleWebViewPush Track  mitevel.link  ${miteVel.link}")
            CleverPush.getInstance(context).trackPageView(link)
        }

        // Applies the same star rule as in onCreateView, each time the fragment resumes.
        viewModel.miteVel.observe(viewLifecycleOwner) { result ->
            val isMiteVelFiltered =
                (result?.firstOrNull { miteVel.guid.equals(it.guid, ignoreCase = true) } != null)
            if (isMiteVelFiltered) {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
            } else {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }

    }

    /**
     *  Inject dependencies
     */

    override fun injectDependencies() {
        // Injection goes through the component held for the application.
        LensingComponentHolder.getComponent(requireActivity().application).injectArticleWebViewPush(this)
    }



    /**
     * Keeps the progress bar in step with page loading and sends links that ask for a new window
     * to an external app, using the activity it was created with.
     */
    private class ProgressWebChromeClient constructor(private val activity: FragmentActivity,private val progressBar: ProgressBar) :
        WebChromeClient() {

        /**
         * Returning false leaves JavaScript alerts to the WebView's default handling.
         */
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ) = false

        /**
         * Returning false leaves JavaScript prompts to the WebView's default handling.
         */
        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ) = false

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar.progress = newProgress
            // Only exactly 100 hides the bar; any lower value shows it again, for example after a
            // reload.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
            }
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            if (view == null){
                return false
            }
            // Open the link that requested a new window in an external app

            val href = view.handler.obtainMessage()
            view.requestFocusNodeHref(href)
            // Without a focused link there is nothing to open, and no window is made.
            val url = href.data.getString("url") ?: return false

            // The current page stops loading before the link is handed to an app that handles
            // ACTION_VIEW.
            view.stopLoading()
            val chromeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            activity.startActivity(chromeIntent)
            // Returning true tells the WebView that the new-window request was handled.
            return true
        }
    }
}
