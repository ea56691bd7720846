/*
 * Shows one article in a WebView, loaded either from a remote https address or from HTML built
 * locally from the passed MiteVel, with a toolbar for text zoom, sharing, bookmarking and
 * text-to-speech. onCreateView reads the arguments, configures the WebView and buttons and starts
 * the asynchronous page load, and onResume reapplies the stored zoom and the bookmark observer.
 * The hosting activity calls onArticleSelected through the listener registered in onCreateView,
 * which writes "accesmethod", "newaccesmethod" and "ignoreme" into the activity's private
 * preferences. onPause reads those keys back to decide whether to report a read with its scroll
 * percentage and character count. The text zoom is shared across instances through the
 * "userArticleTextZoom" preference.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import app.mitevel.LensingComponentHolder

import at.apa.pdfwlclient.lensing.hybrid.HtmlArticleExtractor
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

import org.jsoup.Jsoup

import html.HtmlBuilder

/**
 * Registers itself as the activity's article selection listener in onCreateView, so
 * onArticleSelected only fires while a view exists for it.
 */
class ArticleWebView : BaseFragment(), ArticlesMiteVelActivity.ArticleSelectionListener {
    companion object {
        private val TAG = ArticleWebView::class.java.simpleName

        /**
         * Returns the simple class name, "ArticleWebView", for use as a fragment tag.
         */
        fun getTag():String{
            return TAG
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment
         *
         * @return A new instance of fragment ArticleWebView.
         */

        fun newInstance(miteVel:MiteVel,source:String,link:String, caption:String): ArticleWebView {
            // All values go into the arguments bundle rather than fields, so they are restored
            // when the system recreates the fragment and onCreateView reads them back.
            val fragment = ArticleWebView()
            val args = Bundle()
            // The source argument is stored under "urlarticle" and read back as url. Its prefix
            // decides which loading path onCreateView takes.
            args.putString("urlarticle", source)
            args.putString("linkArticle", link)
            args.putString("captionArticle", caption)
            args.putParcelable("miteVel", miteVel)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * These lateinit fields are assigned in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String
    lateinit var link: String
    lateinit var caption: String
    lateinit var mitevel: MiteVel
    /**
     * Set when the view is created and passed to the read tracking in onPause as the start of the
     * reading session.
     */
    private var startTime: Long = 0
    private var position = 0
    /**
     * Obtained on first access, so the view model is only created once onCreateView or a click
     * handler touches it.
     */
    private val viewModel: ArticleWebViewViewModel by lazy { getViewModel(ArticleWebViewViewModel::class.java) }
    lateinit var ivLargerSize: ImageView
    lateinit var ivSmallerSize: ImageView
    lateinit var ivShareArticle: ImageView
    lateinit var ivBookmark: ImageView
    lateinit var btnTextToSpeach: ImageView
    lateinit var webWievArticleMiteVel: WebView
    /**
     * Created once per view in onCreateView and released in onDestroyView.
     */
    lateinit var txtspeach: TextToSpeech
    lateinit var prbLoading: ProgressBar

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.article_web_view, container, false)
        // A missing argument becomes an empty string, which does not start with "https" and so
        // takes the locally built HTML path.
        url = arguments?.getString("urlarticle", "") ?: ""
        link = arguments?.getString("linkArticle", "") ?: ""
        caption = arguments?.getString("captionArticle", "") ?: ""
        // The fragment has to be created through newInstance, because a missing "miteVel"
        // argument throws here.
        mitevel = arguments?.getParcelable<MiteVel>("miteVel")!!

        // newInstance does not put "positionMiteVel", so instances created through it get 0.
        position = arguments?.getInt("positionMiteVel",0) ?: 0
        (activity as ArticlesMiteVelActivity?)?.setArticleListener(this)

        // Taken when the view is built, not when the page finishes loading.
        startTime = System.currentTimeMillis()
        webWievArticleMiteVel = view.findViewById(R.id.wv_article)
        // After every page load, including swipe reloads, a CSS rule inserted at index 0 of the
        // first stylesheet hides the ::after marker on lightbox links inside image blocks.
        webWievArticleMiteVel.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                webWievArticleMiteVel.loadUrl(
                    "javascript:(function() { " +
                        "document.styleSheets[0].insertRule('.wp-block-image .lightbox-link::after{ content:none; display:none; }',0);" +
                        " })()"
                )
            }
        }
        // JavaScript is needed for the script injected in onPageFinished; multiple-window support
        // routes new-window links to onCreateWindow of the chrome client.
        webWievArticleMiteVel.settings.javaScriptEnabled = true
        webWievArticleMiteVel.settings.javaScriptCanOpenWindowsAutomatically = true
        webWievArticleMiteVel.settings.setSupportMultipleWindows(true)
        webWievArticleMiteVel.settings.allowFileAccess= true
        // Text zoom is a percentage with a default of 104; the zoom buttons move it in steps of 10
        // and store it under the same key.
        webWievArticleMiteVel.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom",104)
        ivLargerSize = view.findViewById(R.id.ib_zoom_plus_article)
        ivSmallerSize = view.findViewById(R.id.ib_zoom_minus_article)
        ivShareArticle = view.findViewById(R.id.ib_share_article_web_view)
        btnTextToSpeach = view.findViewById(R.id.ib_text_to_speach_article)
        prbLoading = view.findViewById(R.id.prb_article_webview)
        ivBookmark = view.findViewById(R.id.ib_user_bookmark)
        // Engine setup is asynchronous; onTtsInit decides later whether the speak button is shown.
        txtspeach = TextToSpeech(activity?.applicationContext) { onTtsInit(it) }

        val srlArticleWebView: SwipeRefreshLayout = view.findViewById(R.id.srl_article_web_view)
        // A pull to refresh reloads the current page and clears the indicator at once instead of
        // waiting for the load.
        srlArticleWebView.setOnRefreshListener { onRefresh(srlArticleWebView) }

        // Wide viewport with overview mode fits the page to the screen width, and built-in zoom
        // with hidden controls allows pinch zoom without on-screen buttons.
        val webSettings: WebSettings = webWievArticleMiteVel.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        // Without an attached activity no chrome client is set and the WebView keeps its default
        // window and fullscreen handling.
        webWievArticleMiteVel.webChromeClient = activity?.let { FullscreenWebChromeClient(it, webWievArticleMiteVel) }
        // Safe Browsing is started only on WebView builds that support it; the result is only
        // logged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            activity?.applicationContext?.let { WebViewCompat.startSafeBrowsing(it,::onSafeBrowsingResult) }
        }
        // An "https" prefix loads the remote page directly. Any other value renders HTML built
        // locally from mitevel.
        if (url.startsWith("https")) {
            // The network fetch runs on Dispatchers.Default because Jsoup.connect blocks and is
            // not allowed on the main thread.
            lifecycleScope.launch(Dispatchers.Default) {
                // The page is fetched once before the WebView loads it. When it cannot be fetched,
                // nothing is loaded.
                try {
                    Jsoup.connect(url).get()
                } catch (e: IOException) {
                    L.error(TAG, "Page not loaded: $url ${e.message}")
                    return@launch
                }
                // WebView methods have to be called on the main thread, hence the switch back
                // before loadUrl.
                withContext(Dispatchers.Main)
                {
                    webWievArticleMiteVel.loadUrl(url)
                    L.debug("testbaseurl","Inserting BaseURL (from url)")
                }
            }
        }else{
            // Building and rewriting the HTML happens off the main thread; only loading it into
            // the WebView runs on Main.
            lifecycleScope.launch(Dispatchers.Default) {
                var htmlDocString: String
                htmlDocString = HtmlBuilder().build(mitevel)
                // These are plain text replacements over the whole document, so every occurrence
                // is changed, e.g. the image tag ending in navigation_guide.png' gets a width=90%
                // attribute appended after its closing quote.
                htmlDocString = htmlDocString.replace("lightbox-link", "")
                htmlDocString = htmlDocString.replace("navigation_guide.png'", "navigation_guide.png' width=90% ")
                htmlDocString = htmlDocString.replace("article__reading-time", "")
                withContext(Dispatchers.Main)
                {
                    // The configured base URL lets relative links and resources in the locally
                    // built HTML resolve; no history URL is passed.
                    val baseurl = resources.getString(R.string.mitevel_baseurl)
                    L.debug("testbaseurl","Inserting BaseURL (from string)   From config:" + baseurl)
                    webWievArticleMiteVel.loadDataWithBaseURL(
                        baseurl,
                        htmlDocString,
                        "text/html",
                        "UTF-8",
                        null)
                }
            }
        }

        // The star is filled when any entry in the observed list has a guid equal to this
        // article's, ignoring case; a null or empty list shows the outline.
        viewModel.miteVel.observe(
            viewLifecycleOwner,
            { state ->
                if (state.isNullOrEmpty()) {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                } else {
                    val result = state.find { it.guid.equals(mitevel!!.guid, true) }
                    if (result != null) {
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                    } else {
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                    }
                }
            }
        )

        // Listeners are attached only after every lateinit view field above has been assigned.
        setupClickListeners()

        // The progress bar is hidden when the view is returned, independently of the asynchronous
        // page load started above.
        prbLoading.visibility=View.GONE
        return view
    }

    /**
     * Each listener forwards the clicked view to its handler.
     */
    private fun  setupClickListeners(){
        ivLargerSize.setOnClickListener { onIncreaseClick(it) }
        ivSmallerSize.setOnClickListener { onDecreaseClick(it) }
        ivShareArticle.setOnClickListener { onShareClick(it) }
        btnTextToSpeach.setOnClickListener { onSpeakClick(it) }
        ivBookmark.setOnClickListener { onBookmarkClick(it) }
    }


    /**
     * Wir bei die Tastendruck erzeugt
     */
    private fun onBookmarkClick(it: View?) {
        // The stored article is looked up by guid off the main thread; the bookmark is removed
        // only when userBookmarked is 1, and a missing article or any other value sets it.
        lifecycleScope.launch((Dispatchers.Default)) {
            val guid = mitevel!!.guid
            val found = viewModel.getArticleFromGuid(guid)
            withContext(Dispatchers.Main) {
                if (found?.userBookmarked == 1) {
                    viewModel.removeMiteVelAsBookmarked(guid)
                    // The icon is switched right away rather than waiting for the observed list to
                    // change.
                    ivBookmark.setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_baseline_star_outline
                        )
                    )
                } else {
                    viewModel.setMiteVelAsBookmarked(guid)
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                }
            }
        }
    }

    private fun onSpeakClick(it: View?) {
        // The button toggles: while the engine is speaking it stops, otherwise it starts reading
        // the article, and the icon shows the opposite action.
        if(txtspeach.isSpeaking) {
            trackEvent("playStop")
            txtspeach.stop()
            btnTextToSpeach.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
        else {
            trackEvent("playStart")
            btnTextToSpeach.setImageDrawable(
                resources.getDrawable(
                    R.drawable.ic_volume_off_black_24dp
                )
            )
            // The text is fetched on Dispatchers.Default while the main thread goes on; it is
            // spoken once it is there.
            lifecycleScope.launch {
                getTextFromUrl(url).let{
                    L.debug("speachTest","getTextFromUrl ready")
                    if (it != null) {
                        // The text is split into pieces of at most 1000 characters, each queued
                        // with QUEUE_ADD so they play in order; 2500 characters become pieces of
                        // 1000, 1000 and 500, and empty text queues nothing.
                        for (it1 in it.chunked(1000)) {
                            L.debug("speachTest"," call saySomething")
                            speakChunk(it1, TextToSpeech.QUEUE_ADD)
                        }
                    }
                }
            }
        }
    }

    /**
     * Wir bei die Tastendruck erzeugt
     */
    private fun onShareClick(it : View?) {
        trackEvent("share")
        // The shared text is the caption, a line break, then the link, e.g. "Title" followed by
        // the article address on the next line.
        val urlToShare = StringBuilder().apply {
            append(caption)
            appendLine()
            append(link)
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, urlToShare.toString())
                type = "text/plain"
            }
        // The clicked view's context starts the share target chooser flow for the plain-text
        // intent.
        ContextCompat.startActivity(it!!.context, shareIntent, null)
}

    /**
     * Wir bei die Tastendruck erzeugt
     */
    private fun onDecreaseClick(it : View?) {
        // The event is tracked before the zoom changes.
        trackEvent("reduce")
        decreaseTextZoom()
}

    /**
     * Wir bei die Tastendruck erzeugt
     */
    private fun onIncreaseClick(it : View?) {
        // The event is tracked before the zoom changes.
        trackEvent("increase")
        increaseTextZoom()
    }

    private fun onTtsInit(status: Int) {
        // The speak button is shown only when the engine initialised and reports exactly
        // LANG_AVAILABLE for German; any other result hides it.
        if (status == TextToSpeech.SUCCESS) {
            val locale = Locale.GERMAN
            if (txtspeach.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
                btnTextToSpeach.visibility = View.VISIBLE
                txtspeach.language = locale
            } else {
                // Language is not supported
                btnTextToSpeach.visibility = View.GONE
            }
        } else {
            Toast.makeText(activity, "TTS Initialization failed!", Toast.LENGTH_SHORT).show()
            btnTextToSpeach.visibility = View.GONE
        }
    }

    private fun onRefresh(srlArticleWebView: SwipeRefreshLayout) {
        // A reload runs onPageFinished again, so the CSS rule is injected into the reloaded page
        // as well.
        webWievArticleMiteVel.reload()
        srlArticleWebView.isRefreshing = false
    }

    private fun onSafeBrowsingResult(success: Boolean?) {
        Log.d(TAG, "WebViewCompat.startSafeBrowsing: $success")
    }

    private fun speakChunk(txt: String, queueMode: Int) {
        // speak returns ERROR when the text cannot be queued, and each failed piece shows its own
        // toast.
        if (txtspeach.speak(txt, queueMode, null, null) == TextToSpeech.ERROR) {
            Toast.makeText(activity, "Cant use the Text to speech.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Needs an attached activity, because requireActivity throws when the fragment is not
     * attached.
     */
    override fun injectDependencies() {
        val application = requireActivity().application
        val component = LensingComponentHolder.getComponent(application)
        component.injectArticleWebView(this)
    }

    /**
     * Turns new-window requests from the page into external view intents and shows fullscreen
     * custom views, such as video, on top of the activity's window.
     */
    class FullscreenWebChromeClient(
        private val activity: FragmentActivity,
        private val webWievArticleMiteVel: WebView
    ) : WebChromeClient() {
        /**
         * The fullscreen view currently added to the window's decor view, or null before the first
         * onShowCustomView.
         */
        private var customView: View? = null
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // The new-window request is answered by opening the focused link's href outside the
            // WebView; requestFocusNodeHref fills the message data with that href under the "url"
            // key.
            if (view == null) {
                return false
            }
            val href = view.handler.obtainMessage()
            view.requestFocusNodeHref(href)
            // Without a focused link there is nothing to open, and no window is made.
            val url = href.data.getString("url") ?: return false
            // Returning true reports the window as handled, and no new WebView is created for it.
            view.stopLoading()
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
            return true
        }

        /**
         * The custom view stays attached to the decor view while hidden; it is removed only when a
         * later onShowCustomView replaces it.
         */
        override fun onHideCustomView() {
            customView!!.visibility = View.GONE
            webWievArticleMiteVel.visibility = View.VISIBLE
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Returning false leaves the alert to the WebView's default handling.
            return false
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // Returning false leaves the prompt to the WebView's default handling.
            return false
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // The article WebView is hidden while the custom view covers the whole decor view, and
            // onHideCustomView shows it again.
            webWievArticleMiteVel.visibility = View.GONE
            if (customView != null) {
                // A view left over from an earlier fullscreen session is removed first, so at most
                // one custom view is added to the decor view at a time.
                val decor = activity.window?.decorView as FrameLayout
                decor.removeView(customView)
            }
            customView = view
            val decor2 = activity.window?.decorView as FrameLayout

            decor2.addView(
                customView,
                ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT
                )
            )
            // The callback is not stored, so leaving fullscreen depends on the WebView calling
            // onHideCustomView.
            customView!!.visibility = View.VISIBLE
        }
    }

    /**
     * The speech engine made with this view is released with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        txtspeach.shutdown()
    }

    override fun onDetach() {
        // Speech still running when the fragment leaves its activity is stopped.
        super.onDetach()
        if(txtspeach.isSpeaking)
            txtspeach.stop()
    }

    private fun increaseTextZoom() {
        // Adds 10 percentage points, e.g. 104 becomes 114, and stores the value so the next
        // onCreateView or onResume restores it.
        val newTextZoom= webWievArticleMiteVel.getSettings().textZoom + 10
        webWievArticleMiteVel.getSettings().textZoom = newTextZoom
        ReaderPreferenceUtilities.putInt("userArticleTextZoom",newTextZoom)
    }

    private fun decreaseTextZoom() {
        // Subtracts 10 percentage points, e.g. 104 becomes 94, and stores it like
        // increaseTextZoom.
        val newTextZoom= webWievArticleMiteVel.getSettings().textZoom - 10
        webWievArticleMiteVel.getSettings().textZoom = newTextZoom
        ReaderPreferenceUtilities.putInt("userArticleTextZoom",newTextZoom)
    }

    /**
     * Mirrors the two loading paths of onCreateView: an https address is fetched with Jsoup and
     * all of its text is taken, otherwise the article text is extracted from HTML rebuilt from
     * mitevel.
     */
    private suspend fun getTextFromUrl(url: String): String? = withContext(Dispatchers.Default) {
        // Starts as an empty string, so a failed fetch yields "" rather than null.
        var result: String? = ""
        L.debug("ttsTest", "getTextFromUrl ArticleWebView")
            if (url.startsWith("https")) {
                try {
                    val htmlData = Jsoup.connect(url).get()
                    result = htmlData.wholeText()
                } catch (e: IOException) {
                    // An unreachable page has no text.
                    L.error(TAG, "Page text not loaded: $url ${e.message}")
                }
            }else{
               result= HtmlArticleExtractor.extractArticleText(HtmlBuilder().build(mitevel))
            }
        return@withContext result
    }


    private suspend fun countCharacters(urlToParse: String):String
    {
        // Returns the text length as a decimal string, e.g. 5321 characters give "5321"; a null
        // text gives the string "null" through the safe call.
        return getTextFromUrl(urlToParse)?.length.toString()
    }

    fun trackEvent(navigationItem: String) {
        // Every event is reported under the "Live News Article" category with the action name and
        // the current time.
        val time = System.currentTimeMillis()
        L.debug("OpenMiteVel", "trackEvent Live News Article ")
        TrackingUtilities.trackEvent("Live News Article",navigationItem,time)
    }

    override fun onPause() {
        super.onPause()

        // Without an attached activity there are no preferences to read, and the rest of onPause
        // is skipped.
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        val accesmethod = sharedPref.getString("accesmethod","")

        // "ignoreme" is set to true by onArticleSelected for non-first category view selections;
        // such a pause skips tracking and only resets the flag to false.
        if (!sharedPref.getBoolean("ignoreme",false)) {
            with(sharedPref.edit()) {
                putBoolean("ignoreme", false)
                apply()
            }
            // A read is reported only when an access method was stored by onArticleSelected.
            if (accesmethod!!.length > 0)
            {
                // The scroll percentage is read here on the main thread, because the WebView
                // cannot be queried from the IO coroutine.
                val percentage = computeReadingProgress()
                // The page text is counted off the main thread; the read is tracked once it is.
                CoroutineScope(Dispatchers.IO).launch {
                    TrackingUtilities.trackArticleRead(mitevel, accesmethod!!, percentage, startTime, countCharacters(url))
                }
                // The pending access method replaces the current one and is then cleared, e.g.
                // "accesmethod" holding "list" and "newaccesmethod" holding "search" track "list",
                // then leave "search" and "".
                val newaccesmethod=sharedPref.getString("newaccesmethod","")
                newaccesmethod?.let { saveAccessMethod(sharedPref, it) }
                with(sharedPref.edit()) {
                    putString("newaccesmethod", "")
                    apply()
                }
            }
        }
        else {
            with(sharedPref.edit()) {
                putBoolean("ignoreme", false)
                apply()
            }
        }

        // Speech stops when the fragment pauses, and the icon returns to the start-speaking state.
        if(txtspeach.isSpeaking) {
            txtspeach.stop()
            btnTextToSpeach.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
    }

    override fun onResume() {
        super.onResume()
        // The zoom is reapplied on every resume, so a change made by another instance through the
        // shared preference takes effect here.
        webWievArticleMiteVel.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom",104)

        // The bookmark star uses the same matching as in onCreateView: filled when any observed
        // guid equals this article's, ignoring case.
        viewModel.miteVel.observe(
            viewLifecycleOwner,
            { state ->
                if (state.isNullOrEmpty()) {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                } else {
                    val result = state.find { it.guid.equals(mitevel!!.guid, true) }
                    if (result != null) {
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                    } else {
                        ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                    }
                }
            }
        )
    }

    /**
     * The reading percentage is the scroll offset over the scrollable height in hundredths. For
     * example, contentHeight 2000 at scale 1.5 gives scaledContentHeight = 3000; with a view height
     * of 1000, scrollRange = 2000, the divisor is 20, and scrollY 1000 reports "50".
     */
    fun computeReadingProgress(): String {
        // The WebView's own id is wv_article, so findViewById on it returns the same WebView.
        val newWebView= webWievArticleMiteVel.findViewById(R.id.wv_article) as WebView

        // contentHeight is in CSS pixels, so it is multiplied by the scale to compare with the
        // view height in screen pixels.
        val scaledContentHeight = newWebView.contentHeight * newWebView.scale
        val scrollRange = scaledContentHeight - newWebView.height

        val percentage :String
        val scrollY = newWebView.scrollY
        // Requiring scrollRange > 100 keeps scrollRange.toInt()/100 at 1 or more, so the integer
        // division below never divides by zero. Pages that are unscrolled or barely scrollable
        // report "0".
        if (scrollY > 0 && scrollRange > 100f)
        {
            // The divisor is one hundredth of the scroll range, truncated to an integer, and
            // scrollY over it gives the percentage as a decimal string.
            percentage = java.lang.String.format("%d", newWebView.scrollY / (scrollRange.toInt()/100))
        }else
        {
            percentage = "0"
        }
        return percentage
    }

    override fun onArticleSelected(accessed: String, positionMiteVel: Int) {
        // Without an attached activity nothing is stored.
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        // The three branches store the access method the same way and differ only in "ignoreme",
        // which is true only for a non-zero position reached from "category view".
        if (positionMiteVel == 0) {
            with(sharedPref.edit()) {
                putBoolean("ignoreme", false)
                apply()
            }
            val accesmethod = sharedPref.getString("accesmethod","")
            // The first access method goes into "accesmethod"; later ones go into
            // "newaccesmethod", which onPause promotes after it reports the read with the older
            // method.
            if (accesmethod.isNullOrEmpty())
                saveAccessMethod(sharedPref, accessed)
            else
                saveNewAccessMethod(sharedPref, accessed)
        }
        else if (positionMiteVel != 0 && accessed == "category view") {
            // E.g. position 3 from "category view" sets "ignoreme", so the next onPause reports no
            // read and only resets the flag.
            with(sharedPref.edit()) {
                putBoolean("ignoreme", true)
                apply()
            }
            val accesmethod = sharedPref.getString("accesmethod", "")
            if (accesmethod.isNullOrEmpty())
                saveAccessMethod(sharedPref, accessed)
            else
                saveNewAccessMethod(sharedPref, accessed)
        } else {
            with(sharedPref.edit()) {
                putBoolean("ignoreme", false)
                apply()
            }
            val accesmethod = sharedPref.getString("accesmethod", "")
            if (accesmethod.isNullOrEmpty())
                saveAccessMethod(sharedPref, accessed)
            else
                saveNewAccessMethod(sharedPref, accessed)
        }
    }

    private fun saveAccessMethod(sharedPref: SharedPreferences, accessed: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following onPause already sees the new value.
        with(sharedPref.edit()) {
            putString("accesmethod", accessed)
            apply()
        }
    }

    private fun saveNewAccessMethod(sharedPref: SharedPreferences, newaccessed: String) {
        // Kept apart from "accesmethod" so the read in progress is still reported with the method
        // that opened it.
        with(sharedPref.edit()) {
            putString("newaccesmethod", newaccessed)
            apply()
        }
    }
}
