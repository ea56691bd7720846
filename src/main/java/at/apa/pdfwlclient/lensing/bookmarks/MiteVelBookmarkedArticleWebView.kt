/*
 * Shows one bookmarked MiteVel article in a WebView with text zoom, sharing, bookmarking and
 * German read-aloud. newInstance packs the article and its address into the arguments.
 * onCreateView reads them back, wires the views, and either loads an "https" address after
 * checking it with Jsoup or renders HTML built from the MiteVel itself. The bookmark star follows
 * both the view model's bookmark list and the local userBookmarked flag, which each tap toggles. A
 * TextToSpeech engine is created with each view; the speaker button gets the article text the same
 * way the page was loaded, splits it into pieces and queues them, and pausing the fragment stops
 * speech.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModel
import at.apa.pdfwlclient.lensing.hybrid.HtmlArticleExtractor
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L
import java.io.IOException

import app.mitevel.LensingComponentHolder

import html.HtmlBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.util.Locale

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class MiteVelBookmarkedArticleWebView: BaseFragment() {

    /**
     * The view model is created on first access, which is the observe call near the end of
     * onCreateView; the same instance then serves bookmark taps and onResume.
     */
    private val miteVelArticleWebViewViewModel by lazy {
        createViewModel(viewModelClass = ArticleWebViewViewModel::class.java)
    }

    /**
     * These lateinit fields are filled in onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String
    lateinit var link: String
    lateinit var caption: String

    /**
     * Held as read from the arguments and changed in place by bookmarkMiteVel, so the bookmark
     * state lives in this object rather than being read again.
     */
    lateinit var mitevel: MiteVel
    private var position: Int = 0

    lateinit var ivLargerSize: ImageView
    lateinit var ivSmallerSize: ImageView
    lateinit var ivShareArticle: ImageView
    lateinit var ivBookmark: ImageView
    lateinit var ivBack: ImageView
    lateinit var btnTextToSpeach: ImageView

    lateinit var webWievArticleMiteVel: WebView
    lateinit var txtspeach: TextToSpeech
    lateinit var progressBar: ProgressBar

    companion object Factory{
        private val TAG = MiteVelBookmarkedArticleWebView::class.java.simpleName

        /**
         * The keys written here are the ones onCreateView reads; renaming one on either side
         * leaves that field at its default.
         */
        fun newInstance(miteVel: MiteVel, source: String, link: String, caption: String) = MiteVelBookmarkedArticleWebView().apply {
            arguments = Bundle().apply {
                // The value passed as source is stored under "urlarticle" and read back into
                // url, which decides how the article is loaded.
                putString("urlarticle", source)
                putString("linkArticle", link)
                putString("captionArticle", caption)
                putParcelable("miteVel", miteVel)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.article_bookmarked_web_view, container, false)

        // Missing strings fall back to "". An empty url does not start with "https", so the
        // article is then rendered from the MiteVel data.
        url = arguments?.getString("urlarticle", "") ?: ""
        link = arguments?.getString("linkArticle", "") ?: ""
        caption = arguments?.getString("captionArticle", "") ?: ""
        // Only newInstance stores "miteVel", so the fragment must be created through it;
        // otherwise this line throws.
        mitevel = arguments?.getParcelable<MiteVel>("miteVel")!!
        // newInstance writes no "positionMiteVel" key, so a fragment made by it gets the default 0
        // here.
        position = arguments?.getInt("positionMiteVel", 0) ?: 0

        webWievArticleMiteVel = view.findViewById<WebView>(R.id.wv_article_bookmarked).apply {
            // The saved zoom applies to every opened article and is 104 when nothing has been
            // saved yet; zoomIn and zoomOut write the new value back under the same key.
            settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 104)
        }

        ivLargerSize = view.findViewById(R.id.ib_zoom_plus_article_bookmarked)
        ivSmallerSize = view.findViewById(R.id.ib_zoom_minus_article_bookmarked)

        ivShareArticle = view.findViewById(R.id.ib_share_article_web_view_bookmarked)
        ivBack = view.findViewById(R.id.ib_back_button_bookmarked)
        btnTextToSpeach = view.findViewById(R.id.ib_text_to_speach_article_bookmarked)

        progressBar = view.findViewById(R.id.prb_article_webview_bookmarked)

        ivBookmark = view.findViewById(R.id.ib_user_bookmark_article)

        // German is used only when isLanguageAvailable returns exactly LANG_AVAILABLE. Any other
        // result, including a country-specific match, hides the speaker button, and so does a
        // failed start of the engine.
        txtspeach = TextToSpeech(activity?.applicationContext) { status ->
            if(status == TextToSpeech.SUCCESS){
                if(txtspeach.isLanguageAvailable(Locale.GERMAN) == TextToSpeech.LANG_AVAILABLE){
                    btnTextToSpeach.visibility = View.VISIBLE
                    txtspeach.language = Locale.GERMAN
                } else {
                    btnTextToSpeach.visibility = View.GONE
                }
            } else {
                Toast.makeText(activity, "TTS Initialization failed!", Toast.LENGTH_SHORT).show()
                btnTextToSpeach.visibility = View.GONE
            }
        }

        val srl: SwipeRefreshLayout = view.findViewById(R.id.srl_article_web_view_bookmarked)
        // Pull to refresh reloads the current page and clears the spinner at once, without waiting
        // for the load to finish.
        srl.setOnRefreshListener {
            webWievArticleMiteVel.reload()
            srl.isRefreshing = false
        }

        webWievArticleMiteVel.settings.javaScriptEnabled = true
        webWievArticleMiteVel.settings.setSupportZoom(true)
        // Built-in zoom with its on-screen controls hidden leaves pinch as the zoom gesture.
        // Overview mode with a wide viewport zooms out so a wide page fits the screen width.
        webWievArticleMiteVel.settings.builtInZoomControls = true
        webWievArticleMiteVel.settings.displayZoomControls = false
        webWievArticleMiteVel.settings.loadWithOverviewMode = true
        webWievArticleMiteVel.settings.useWideViewPort = true
        webWievArticleMiteVel.settings.domStorageEnabled = true
        // Without an attached activity no chrome client is set, so the fullscreen handling of
        // ArticleWebView.FullscreenWebChromeClient is absent.
        webWievArticleMiteVel.webChromeClient = activity?.let { ArticleWebView.FullscreenWebChromeClient(it, webWievArticleMiteVel) }

        // Safe Browsing is started only where the WebView reports the feature, and its result is
        // only logged.
        if(WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            activity?.applicationContext?.let { context ->
                WebViewCompat.startSafeBrowsing(context) { success ->
                    Log.d(ArticleWebView.getTag(), "WebViewCompat.startSafeBrowsing: $success")
                }
            }
        }

        // The second assignment replaces the first, so ON_DEMAND is the state in effect.
        webWievArticleMiteVel.settings.pluginState = WebSettings.PluginState.ON
        webWievArticleMiteVel.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        webWievArticleMiteVel.settings.javaScriptEnabled = true
        // Together these let page scripts ask for new windows, which WebView hands to the chrome
        // client rather than opening them itself.
        webWievArticleMiteVel.settings.javaScriptCanOpenWindowsAutomatically = true
        webWievArticleMiteVel.settings.setSupportMultipleWindows(true)
        webWievArticleMiteVel.isHorizontalScrollBarEnabled = false

        // The test is case-sensitive, so an address beginning with "http:" or "HTTPS" takes the
        // branch that builds HTML from the MiteVel.
        if (url.startsWith("https")) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // The page is fetched here only to learn whether it can be reached. Its
                    // content is discarded and the WebView loads the address again itself. On an
                    // IOException the error is logged and the WebView stays blank.
                    Jsoup.connect(url).get()
                } catch (e: IOException) {
                    L.error("MiteVelBookmarkedArticleWebView", "Page not loaded: $url ${e.message}")
                    return@launch
                }
                // WebView calls must run on the main thread, hence the switch back after the IO
                // work.
                withContext(Dispatchers.Main) {
                    webWievArticleMiteVel.loadUrl(url)
                }
            }
        } else {
            // Articles without a web address are rendered from the bookmarked data itself
            lifecycleScope.launch(Dispatchers.IO) {
                // The HTML is built on the IO dispatcher, and the result is then handed to the
                // main thread for loading.
                val html = HtmlBuilder().build(mitevel)
                withContext(Dispatchers.Main) {
                    // With a base URL the HTML is taken as it is, so "%" and "#" in it stay text.
                    webWievArticleMiteVel.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                }
            }
        }

        // The star is filled when any entry in the list has the same guid as this article,
        // compared ignoring case. A null or empty list shows the outline.
        miteVelArticleWebViewViewModel.miteVel.observe(viewLifecycleOwner) { listBookmarked ->
            if(!listBookmarked.isNullOrEmpty()){
                if (listBookmarked.any { mitevel.guid.equals(it.guid, true) }) {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                } else {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                }
            } else {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }

        clickListeners()

        return view
    }

    /**
     * Each button is wired once per created view. The listeners use the fields set above, so this
     * must run after the findViewById calls.
     */
    private fun clickListeners(){
        ivLargerSize.setOnClickListener{
            zoomIn()
        }

        ivSmallerSize.setOnClickListener{
            zoomOut()
        }

        ivShareArticle.setOnClickListener{
            shareArticle(it)
        }

        btnTextToSpeach.setOnClickListener {
            textToSpeech()
        }

        ivBookmark.setOnClickListener {
            bookmarkMiteVel()
        }

        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    private fun bookmarkMiteVel() {
        // The choice follows userBookmarked, which starts as in the arguments (1 means
        // bookmarked) and follows each tap. The icon is switched at once, without waiting for the
        // view model.
        if (mitevel.userBookmarked == 1) {
            miteVelArticleWebViewViewModel.removeMiteVelAsBookmarked(mitevel.guid)
            mitevel.userBookmarked = 0
            ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
        } else {
            miteVelArticleWebViewViewModel.setMiteVelAsBookmarked(mitevel.guid)
            mitevel.userBookmarked = 1
            ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
        }
    }

    private fun zoomIn() {
        // Each tap raises the text zoom by 10 percentage points, so 104 becomes 114. The value is
        // stored, so the next opened article also starts at 114.
        webWievArticleMiteVel.settings.textZoom = webWievArticleMiteVel.settings.textZoom + 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", webWievArticleMiteVel.settings.textZoom)
    }

    private fun zoomOut() {
        // Lowers the zoom the same way, so 104 becomes 94, and saves that value under the same
        // key.
        webWievArticleMiteVel.settings.textZoom = webWievArticleMiteVel.settings.textZoom - 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", webWievArticleMiteVel.settings.textZoom)
    }

    private fun getNumberOfCharacthers(urlToParse: String): String {
        // runBlocking holds the calling thread until the text arrives. The result is the length as
        // text, such as "5000", or "null" when no text could be had.
        return runBlocking { getTextFromUrl(urlToParse)?.length.toString() }
    }

    private suspend fun getTextFromUrl(url: String): String? = withContext(Dispatchers.IO) {
        L.log("ttsTest", "getTextFromUrl ArticleMiteVelPushActivity MiteVelBookmarkedArticleWebView")
        // As the page is loaded: an "https" address from the web, any other from the bookmarked
        // data itself. A page that cannot be fetched has no text.
        if (!url.startsWith("https")) return@withContext HtmlArticleExtractor.extractArticleText(HtmlBuilder().build(mitevel))
        try {
            // A Jsoup Document is an Element, and wholeText gathers the text of the whole page,
            // not only the article body.
            val document: Element = Jsoup.connect(url).get()
            document.wholeText()
        } catch (e: IOException) {
            L.error("MiteVelBookmarkedArticleWebView", "Page text not loaded: $url ${e.message}")
            null
        }
    }

    private fun shareArticle(view: View) {
        // The shared text is the caption, a line break, then the link. A caption "A" and a link
        // "B" therefore send "A", then "B" on the next line, as plain text to an app that handles
        // ACTION_SEND.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, buildString {
                append(caption)
                appendLine()
                append(link)
            })
            type = "text/plain"
        }
        ContextCompat.startActivity(view.context, shareIntent, null)
    }

    private fun textToSpeech() {
        // The button toggles. While speech is playing, a tap stops it and shows the volume-up
        // icon; otherwise the volume-off icon marks that reading has started.
        if(txtspeach.isSpeaking){
            txtspeach.stop()
            btnTextToSpeach.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        } else {
            btnTextToSpeach.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))
            // The page text is fetched off the main thread. It is then split, so 10000 characters
            // become pieces of 3950, 3950 and 2100, queued with QUEUE_ADD to play in order.
            lifecycleScope.launch {
                // getTextFromUrl switches to IO itself. This coroutine runs on lifecycleScope's
                // main dispatcher, so speak is called with the result on the main thread.
                val webText = getTextFromUrl(url)
                // The text is queued in pieces because TextToSpeech limits the length of a single
                // input
                webText?.chunked(3950)?.forEach { txt ->
                    speakChunk(txt, TextToSpeech.QUEUE_ADD)
                }
            }
        }
    }

    private fun speakChunk(text: String, queueMode: Int) {
        // speak returns ERROR for a rejected piece. Each rejected piece shows its own toast, and
        // later pieces are still queued.
        if (txtspeach.speak(text, queueMode, null) == TextToSpeech.ERROR) {
            Toast.makeText(getActivity(), "Cant use the Text to speech.", Toast.LENGTH_LONG).show()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The speech engine made with this view is released with it.
        txtspeach.shutdown()
    }

    override fun onDetach() {
        super.onDetach()

        if(txtspeach.isSpeaking){
            txtspeach.stop()
        }
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen stops reading and restores the volume-up icon. The next tap fetches
        // the text again and reads from the beginning.
        if(txtspeach.isSpeaking){
            txtspeach.stop()
            btnTextToSpeach.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
    }

    override fun onResume() {
        super.onResume()

        // Registers the same star check again on each resume. It is bound to the view lifecycle,
        // so it is dropped when the view is destroyed.
        miteVelArticleWebViewViewModel.miteVel.observe(viewLifecycleOwner) { listBookmarked ->
            if(!listBookmarked.isNullOrEmpty()){
                if (listBookmarked.any { mitevel.guid.equals(it.guid, true) }) {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                } else {
                    ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                }
            } else {
                ivBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }
    }

    override fun injectDependencies() {
        // The fragment is passed to injectMiteVelBookmarkedArticleWebView on the component that
        // LensingComponentHolder returns for the application.
        LensingComponentHolder.getComponent(requireActivity().application).injectMiteVelBookmarkedArticleWebView(this)
    }
}
