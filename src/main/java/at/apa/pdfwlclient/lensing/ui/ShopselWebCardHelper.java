/*
 * Binds a kiosk web card to a brochure widget. It reads display switches from volatile resources
 * and configures the card's WebView. It installs a touch handler that decides whether the
 * surrounding scroll container may intercept gestures. It then hands the view to the
 * WebWidgetLoader singleton, together with a listener that turns widget requests into
 * BrowserNavigation calls or finishes the activity. The region query parameter is the product
 * string passed to bindWebView, and the touch start coordinates are instance fields shared by
 * every card this helper binds.
 */
package at.apa.pdfwlclient.lensing.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.apa.pdfwlclient.lensing_ruhrnachrichten.R;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.kioskcontent.WebCardViewHolder;
import com.velrotor.reader.ui.kioskcontent.WebViewCardHelper;

import config.DocumentBrowserConfig;

import de.sollazo.weekliwebwidgets.services.WISDefinitions;

import navigation.BrowserNavigation;

import webwidget.WebWidgetLoader;

public class ShopselWebCardHelper extends WebViewCardHelper {
    /**
     * Kept for the widget listener callbacks, which navigate from this activity or finish it.
     */
    public BaseActivity activity;
    /**
     * Coordinates of the last ACTION_DOWN. Each touch listener created by this helper writes the
     * same fields, so all bound web views share them.
     */
    float touchStartY = 0;
    float touchStartX = 0;

    private final VolatileResources volatileResources;

    public ShopselWebCardHelper(BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = baseActivity;
        volatileResources = Application.getVolatileResources();
        Log.d("sollazoTest", "ShopselWebViewCardHelper constructor ");
    }

    @Override
    public void bindWebView(String product, final WebCardViewHolder holder) {

        volatileResources.getBoolean(R.bool.kiosk_web_view_open_external);
        // When true, the touch handler below swallows every move gesture inside the web view.
        final boolean no_scrolling = volatileResources.getBoolean(R.bool.kiosk_web_view_no_scrolling);

        final boolean hw_acc = volatileResources.getBoolean(R.bool.kiosk_web_view_hardware_acceleration);
        final boolean disable_caching = volatileResources.getBoolean(R.bool.kiosk_web_view_disable_caching);
        final int initialscale = volatileResources.getInteger(R.integer.kiosk_web_view_initial_scale_percentage);

        holder.loadingView.setVisibility(View.VISIBLE);

        // The region is appended with an ampersand, so the configured homepage URL is expected to
        // carry a query part already; for product abc the suffix is &region=abc.
        String sollazo_url = volatileResources.getString(R.string.url_sollazo_homepage) + "&region=" + product;
        Log.d("sollazoTest", " ShopselWebViewCardHelper sollazo_url: " + sollazo_url);

        holder.titleView.setText("PROSPEKTE");
        holder.titleView.setVisibility(View.VISIBLE);

        WebView webView = holder.webView;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser app.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        webView.setContentDescription("Kiosk web card");

        // Only non-negative percentages are applied, so -1 keeps the WebView's own scaling, while
        // 0 is passed through and WebView treats it as its default.
        if (initialscale >= 0) {
            webView.setInitialScale(initialscale);
        }

        if (!disable_caching) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowFileAccess(true);
        }
        // Runs after the block above on the same flag, so the final mode is LOAD_NO_CACHE exactly
        // when caching is disabled.
        webSettings.setCacheMode(disable_caching ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        if (!hw_acc) {
            // Turns off hardware acceleration for this view only.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Remote debugging of the app's WebViews is for debuggable builds only.
        WebView.setWebContentsDebuggingEnabled(Application.getAppResources().isDebug());

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With scrolling off, moves are consumed and the WebView never scrolls, while
                // down, up and other events still reach it, so taps keep working.
                if (no_scrolling) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    ViewParent webViewParent = v.getParent();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // A move that stays within 25 px vertically of the press point counts
                            // as horizontal, and the parent is told not to intercept, so the web
                            // content gets the swipe. Example: a press at y=100 that moves to
                            // y=110 stays here, while a move to y=130 falls through to the next
                            // test.
                            if ((touchStartY - 25 < event.getY()) && (event.getY() < touchStartY + 25)) {
                                webViewParent.requestDisallowInterceptTouchEvent(true);
                            } else if ((touchStartX - 10 < event.getX()) && (event.getX() < touchStartX + 10)) {
                                webViewParent.requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // touch press code
                            touchStartY = event.getY();
                            touchStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Releases any earlier no-intercept request so the parent can handle
                            // the next gesture.
                            webViewParent.requestDisallowInterceptTouchEvent(false);
                            break;
                    }


                }
                // Returning false in every branch but the swallowed move lets the WebView process
                // the event itself.
                return false;
            }
        });


        // Read once per bind and captured for onOpenPublication; it is null if the intent has no
        // extra under this key.
        final DocumentBrowserConfig docConf = (DocumentBrowserConfig) activity.getIntent().getParcelableExtra("documentBrowserConf");



        WISDefinitions.ProductType productType = WISDefinitions.ProductType.WISProductTypeBrochure;

        WebWidgetLoader.getInstance()
                .setProductType(productType)
                .setWebView(webView)
                .setUrl(sollazo_url)
                .setListener(new WebWidgetLoader.Listener() {
                    @Override
                    public void onOpenUri(String uri) {
                        // Null URIs and codes are dropped before they reach navigation.
                        if (uri == null) return;
                        BrowserNavigation.openUri(activity, uri);
                    }

                    @Override
                    public void onOpenCode(String code) {
                        if (code == null) return;
                        BrowserNavigation.openCode(activity, code);
                    }

                    @Override
                    public void onClose() {
                        // Closing the widget finishes the whole hosting activity, not just the
                        // card.
                        activity.finish();
                    }

                    @Override
                    public void onOpenPublication(String publicationUid, int userId, int machineId) {
                        BrowserNavigation.openPublication(
                                activity,
                                publicationUid,
                                userId,
                                machineId,
                                docConf
                        );
                    }
                })
                .load();

        // Hidden as soon as the loader chain returns; no page-finished callback is involved here.
        holder.loadingView.setVisibility(View.GONE);
    }
}
