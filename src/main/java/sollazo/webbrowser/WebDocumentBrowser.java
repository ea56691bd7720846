/*
 * Sets up a WebView to show a document page and links it to native actions through a bridge object
 * registered as SollazoWebInterface, which the page calls for sharing, downloads, links, offline
 * data and closing. Results go back into the page by loading javascript: URLs that call functions
 * on that same name. Callers use create(), then the setters, then load(), which needs an activity,
 * a web view and a URL or HTML. The bridge and download callbacks read the shared activity,
 * webView, documentInfo and showToasts fields after load() has returned. Errors hide the web view
 * and show the activity's error_view instead.
 */
package sollazo.webbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

import downloads.DocumentDownloader;
import downloads.DownloadItem;
import downloads.DownloadMessages;

import java.util.ArrayList;

import org.json.JSONObject;

import products.AccessTokenProvider;
import products.Brochure;
import products.ProductUtils;
import products.Publication;

import resources.R;

public class WebDocumentBrowser {

    private WebView webView;

    /**
     * Used for resources, views, intents and finishing; every callback depends on it staying valid
     * after load().
     */
    private FragmentActivity activity;

    private String url;

    /**
     * Optional custom texts; each message falls back to a string resource when this is null or the
     * getter returns null.
     */
    private DownloadMessages documentInfo;

    private String htmlContent;

    /**
     * When true and no network is available, load() shows the offline error instead of loading
     * anything.
     */
    private boolean showErrorWhenOffline = false;

    /**
     * Every Toast in this class is shown only when this is true.
     */
    private boolean showToasts = false;

    /**
     * Tapping the error view ends the whole activity, so the user leaves the document rather than
     * retrying.
     */
    private void onErrorViewClick(View theView) {
        activity.finish();
    }

    /**
     * The built-in offline text is replaced by the document's own offline message when one is
     * configured.
     */
    private void showDefaultError() {
        String message = activity.getString(R.string.error_no_network_connection_offline_document_not_available);
        if(documentInfo != null) {
            if(documentInfo.getOfflineErrorMessage() != null) message = documentInfo.getOfflineErrorMessage();
        }

        showErrorMessage(message);
    }

    /**
     * Handles cancelled or paused downloads. It drops the partial download, tells the page the
     * download failed with the connection_error text, then optionally shows a toast.
     */
    private void handleDownloadError(ProductType type, int documentId) {
        ProductUtils.discardDownload(activity, type, documentId);
        if(webView != null) {
            webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownloadWithError(" +documentId+ ",'" + activity.getResources().getText(R.string.connection_error) + "')");
        }

        String toastMessage = (String)activity.getResources().getText(R.string.download_error);
        if(documentInfo != null && documentInfo.getDownloadErrorMessage() != null) {
            toastMessage = documentInfo.getDownloadErrorMessage();
        }

        if(showToasts)
            Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Same page notification as handleDownloadError, but the toast depends on the reason code.
     * Code 2 shows "cancelled"; REASON_CONNECTION and 3 show the connection message. Any other
     * reason shows no toast.
     */
    private void handleDownloadFailure(ProductType type, int documentId, int reason) {
        ProductUtils.discardDownload(activity, type, documentId);
        if(webView != null) {
            webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownloadWithError(" +documentId+ ",'" + activity.getResources().getText(R.string.connection_error) + "')");
        }

        switch (reason) {
            case 2:
                if(showToasts)
                    Toast.makeText(activity, activity.getResources().getText(R.string.cancelled), Toast.LENGTH_LONG).show();
                break;

            case DocumentDownloader.REASON_CONNECTION:
            case 3:
                String toastMessage = (String)activity.getResources().getText(R.string.connection_error);
                if(documentInfo != null && documentInfo.getConnectionErrorMessage() != null) {
                    toastMessage = documentInfo.getConnectionErrorMessage();
                }
                if(showToasts)
                    Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void refreshAccessToken() {
        if(webView == null) return;

        AccessTokenProvider.getInstance();
    }

    /**
     * The web view is hidden first. If the layout has no error_view, the screen is left without
     * either view. A null message keeps whatever text the layout already shows.
     */
    private void showErrorMessage(String message) {
        webView.setVisibility(View.GONE);

        LinearLayout errorView = activity.findViewById(R.id.error_view);

        if (errorView == null) return;

        errorView.setVisibility(View.VISIBLE);

        errorView.setOnClickListener(this::onErrorViewClick);

        TextView errorDescription = activity.findViewById(R.id.error_description_textview);

        if (message != null) errorDescription.setText(message);
    }

    /**
     * Each method exposed to the page forwards to the listener if one is set. Calls that arrive
     * while no listener is set are dropped. Android runs these methods on a WebView background
     * thread, not the UI thread.
     */
    public static class JavascriptBridge {

        public void setListener(BridgeListener listener) {
            this.listener = listener;
        }

        public BridgeListener listener;

        /**
         * The page's arguments map onto onShare as (link, sharingText, webLink) to (filePath,
         * message, subject); the x and y arguments are not forwarded.
         */
        @JavascriptInterface
        public void shareLink(String link, String sharingText, String webLink, float x, float y) {
            if(listener != null) listener.onShare(link, sharingText, webLink);
        }

        @JavascriptInterface
        public void downloadDocument(String documentIdentifier, int productType) {
            if(listener != null) listener.onDownloadRequested(documentIdentifier, productType);
        }

        @JavascriptInterface
        public void closeBrochureViewer() {
            if(listener != null) listener.onClose();
        }

        @JavascriptInterface
        public void openInternalWebBrowser(String url) {
            if(listener != null) listener.onInternalLink(url);
        }

        @JavascriptInterface
        public void openExternalWebBrowser(String url) {
            if(listener != null) listener.onExternalLink(url);
        }

        @JavascriptInterface
        public void offlineDocumentForIdentifier(int documentIdentifier, int productType) {
            if(listener != null) listener.onOfflineDocumentRequested(documentIdentifier, productType);
        }

        @JavascriptInterface
        public void requestAccessToken() {
            if(listener != null) listener.onAccessTokenRequested();
        }

        @JavascriptInterface
        public void setAccessTokenFailedWithError(int errorCode, String errorMessage) {
            if(listener != null) listener.onAccessTokenFailed(errorCode, errorMessage);
        }

        /**
         * Receives page requests already unpacked into Java types; product types arrive as raw
         * ints for ProductType.fromValue.
         */
        public interface BridgeListener {

            void onOfflineDocumentRequested(int documentIdentifier, int productType);

            void onAccessTokenRequested();

            void onAccessTokenFailed(int errorCode, String errorMessage);

            void onClose();

            void onDownloadRequested(String documentIdentifier, int productType);

            void onExternalLink(String url);

            void onInternalLink(String url);

            void onShare(String filePath, String message, String subject);
        }
    }

    public static WebDocumentBrowser create() {
        return new WebDocumentBrowser();
    }

    /**
     * Each setter returns this so the calls can be chained before load().
     */
    public WebDocumentBrowser setWebView(WebView webView) {
        this.webView = webView;

        return this;
    }

    public WebDocumentBrowser setActivity(FragmentActivity activity) {
        this.activity = activity;

        return this;
    }

    public WebDocumentBrowser setUrl(String url) {
        this.url = url;

        return this;
    }

    public WebDocumentBrowser setShowErrorWhenOffline(boolean showErrorWhenOffline) {
        this.showErrorWhenOffline = showErrorWhenOffline;

        return this;
    }

    public WebDocumentBrowser setDocumentInfo(DownloadMessages documentInfo) {
        this.documentInfo = documentInfo;

        return this;
    }

    /**
     * Returns early, logging only, if the activity, the web view, or both the URL and the HTML are
     * missing. Otherwise it registers the bridge, sets the clients and settings, checks
     * connectivity and loads the content.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void load() {

        if(activity == null) {
            Log.e("WISDocumentBrowser", "Activity is null");
            return;
        }

        if(webView == null) {
            Log.e("WISDocumentBrowser", "WebView is null");
            return;
        }

        if(url == null && htmlContent == null) {
            Log.e("WISDocumentBrowser", "URL or HTML is null");
            return;
        }

        JavascriptBridge bridge = new JavascriptBridge();
        bridge.setListener(new JavascriptBridge.BridgeListener() {

            @Override
            public void onShare(String filePath, String message, String subject) {
                // Builds the shared text from whichever parts exist. Message "Hi" with path "p"
                // gives "Hi p". Subject "S" gives "S p", and when both are present the subject
                // wins. With neither, the text is just the path.
                if(activity == null || filePath == null) return;

                String finalMessage = "";

                // Only message is set
                if (message != null && subject == null) {
                    finalMessage = "" + message + " " + filePath;
                }

                // Only subject is set
                if (subject != null && message == null) {
                    finalMessage = "" + subject + " " +  filePath;
                }

                // Both are set
                if (message != null && subject != null) {
                    finalMessage = "" + subject + " " + filePath;
                }

                // Nothing is set
                if (subject == null && message == null) {
                    finalMessage = filePath;
                }

                // Only reached with an empty text when filePath itself is "" and neither message
                // nor subject is set; nothing is shared then.
                if(finalMessage.equals("")) return;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, finalMessage);
                sendIntent.setType("text/plain");

                // The message doubles as the chooser's title, even when it was not used in the
                // shared text.
                Intent shareIntent = Intent.createChooser(sendIntent, message);
                activity.startActivity(shareIntent);
            }

            @Override
            public void onDownloadRequested(String documentIdentifier, int productTypeNum) {
                // Resolves the product the page asked for and takes its identifier. documentId
                // stays 0 for other product types or when no product is found.
                ProductType type = ProductType.fromValue(productTypeNum);

                Object downloadableProduct = ProductUtils.findProduct(activity, type, documentIdentifier);

                int documentId = 0;

                switch(type) {
                    case WISProductTypeBrochure:
                        Brochure brochure = (Brochure)downloadableProduct;
                        if(brochure != null) documentId = brochure.getIdentifier();
                        break;
                    case WISProductTypePublication:
                        Publication publication = (Publication)downloadableProduct;
                        if(publication != null) documentId = publication.getIdentifier();
                        break;

                    default:
                        break;
                }

                ArrayList<DownloadItem> downloads = ProductUtils.getDownloadItems(downloadableProduct, type, activity);

                // Each document downloads into its own subfolder, e.g. brochure 42 goes to
                // "<brochure dir>/42".
                String directory = ProductUtils.getDownloadDirectory(activity, type) + "/" + documentId;

                // Copied to a final local so the anonymous download listener can capture it.
                final int id = documentId;
                DocumentDownloader downloadManager = new DocumentDownloader(activity.getSupportFragmentManager(), activity);
                downloadManager.setDirectory(directory);
                downloadManager.setMessages(documentInfo);
                // Cancel and pause are both reported to the page as errors, while onFailed passes
                // on the reason code for its specific toast.
                downloadManager.setListener(new DocumentDownloader.Listener() {
                    @Override
                    public void onFailed(int reason) {
                        handleDownloadFailure(type, id, reason);
                    }

                    @Override
                    public void onCancel() {
                        handleDownloadError(type, id);
                    }

                    @Override
                    public void onPause() {
                        handleDownloadError(type, id);
                    }

                    // Tells the page which document is ready, using the same id as the error
                    // callbacks.
                    @Override
                    public void onFinished() {
                        String toastMessage;
                        if(webView != null)
                            webView.loadUrl("javascript:SollazoWebInterface.documentDidFinishDownload(" +id+ ")");

                        toastMessage = (String)activity.getResources().getText(R.string.download_finished);
                        if(documentInfo != null && documentInfo.getDownloadFinishedMessage() != null) {
                            toastMessage = documentInfo.getDownloadFinishedMessage();
                        }

                        if(showToasts)
                            Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
                    }
                });

                downloadManager.start(downloads);
            }

            @Override
            public void onClose() {
                activity.finish();
            }

            @Override
            public void onInternalLink(String url) {
                if(url == null) return;

                ProductUtils.openInternalBrowser(activity, url);
            }

            @Override
            public void onExternalLink(String url) {
                if(url == null) return;

                ProductUtils.openExternalBrowser(activity, url);
            }

            // An empty JSON object is passed to the page as the literal null. Otherwise the JSON
            // text is inlined as an object literal, e.g. {} with id 7 becomes
            // setOfflineDocumentForIdentifier(null, 7).
            private void loadOfflineDocument(JSONObject pageInfo, int documentIdentifier) {

                String jsonString = null;

                if(pageInfo.length() > 0) jsonString = pageInfo.toString();

                webView.loadUrl("javascript:SollazoWebInterface.setOfflineDocumentForIdentifier(" + jsonString + ", " + documentIdentifier + ")");
            }

            @Override
            public void onOfflineDocumentRequested(int documentIdentifier, int product) {
                if(webView == null) return;

                final JSONObject info = ProductUtils.getOfflineDocument(activity, ProductType.fromValue(product), documentIdentifier);

                // With no stored offline data, the page receives no reply at all.
                if(info == null) return;

                // Execute a javascript method in the web view
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadOfflineDocument(info, documentIdentifier);
                    }
                });
            }

            // Forwards to refreshAccessToken, which does nothing when no web view is set.
            @Override
            public void onAccessTokenRequested() {
                refreshAccessToken();
            }

            @Override
            public void onAccessTokenFailed(int errorCode, String errorMessage) {
                AccessTokenProvider.getInstance();
            }
        });

        // The name must match the object the page calls and the javascript: calls made back into
        // it.
        webView.addJavascriptInterface(bridge, "SollazoWebInterface");
        webView.setWebViewClient(new WebViewClient() {
            // A failed page load shows the error view with its default layout text, not the
            // offline message.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebDocumentBrowser.this.showErrorMessage(null);
            }

            // Only pages of the document's own host stay here, with the bridge; links to other
            // sites open in the external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // A link with no parsable host, or any link while only HTML was given (url is
                // null), opens externally.
                String host = Uri.parse(link).getHost();
                if (url != null && host != null && host.equals(Uri.parse(url).getHost())) return false;
                ProductUtils.openExternalBrowser(activity, link);
                return true;
            }

            // Frames inside the page load as they are; only the page's own navigation is checked.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Subframe requests return false and so always load inside the WebView.
                return request.isForMainFrame() && shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the log; returning true marks the message as
                // handled.
                Log.i("WISDocumentBrowser", consoleMessage.message());
                return true;
            }
        });

        final WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The same fixed user agent string replaces the WebView default for every request.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.2; C1905 Build/15.1.C.2.8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");

        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);

        // Connectivity is checked only after the bridge and clients are set up. When offline
        // without showErrorWhenOffline, loading goes ahead anyway.
        final boolean isConnected = ProductUtils.isNetworkAvailable(webView.getContext());

        if(!isConnected && showErrorWhenOffline) {
            showDefaultError();
            return;
        }

        // A URL takes precedence when both a URL and HTML are set.
        if(url != null) {
            webView.loadUrl(url);
        } else if (htmlContent != null) {
            // Inline HTML is loaded with caching off and an empty base URL, so relative references
            // have no base to resolve against.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
        }
    }
}
