/*
 * One shared instance is filled by chained setters, and then load() is run. load needs webView and
 * productType to be set, or it throws NullPointerException. It hands the current listener to a new
 * Bridge, so a later setListener does not reach a page that is already loaded. Values left from an
 * earlier use of the shared instance stay until they are overwritten.
 */
package webwidget;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import de.sollazo.weekliwebwidgets.services.WISDefinitions;

/**
 * Loads a brochure or publication web widget into a WebView and hands the widget's navigation requests, which the
 * page sends through the JavaScript bridge "WebWidget", to the listener.
 */
public class WebWidgetLoader {

    private static final WebWidgetLoader INSTANCE = new WebWidgetLoader();

    private WISDefinitions.ProductType productType;
    private WebView webView;
    private String url;
    private Listener listener;

    public static WebWidgetLoader getInstance() {
        return INSTANCE;
    }

    public WebWidgetLoader setProductType(WISDefinitions.ProductType productType) {
        this.productType = productType;
        return this;
    }

    public WebWidgetLoader setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public WebWidgetLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebWidgetLoader setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void load() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page sees this object as window.WebWidget, and only its @JavascriptInterface methods
        // can be called from there.
        webView.addJavascriptInterface(new Bridge(listener), "WebWidget");
        // The type is joined with &, so url must already carry a query; a type value of 1 ends the
        // address in &product_type=1.
        webView.loadUrl(url + "&product_type=" + productType.getValue());
    }

    /** The widget page's calls. */
    public static class Bridge {
        /**
         * Bridge methods run on a WebView background thread, not the main thread, so the listener
         * must switch threads before touching views.
         */
        private final Listener listener;

        Bridge(Listener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void openUri(String uri) {
            listener.onOpenUri(uri);
        }

        @JavascriptInterface
        public void openCode(String code) {
            listener.onOpenCode(code);
        }

        @JavascriptInterface
        public void close() {
            listener.onClose();
        }

        @JavascriptInterface
        public void openPublication(String publicationUid, int userId, int machineId) {
            listener.onOpenPublication(publicationUid, userId, machineId);
        }
    }

    public interface Listener {
        void onOpenUri(String uri);

        void onOpenCode(String code);

        void onClose();

        void onOpenPublication(String publicationUid, int userId, int machineId);
    }
}
