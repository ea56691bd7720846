package navigation;

import android.content.Intent;
import android.net.Uri;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.ui.WebActivity;

import config.DocumentBrowserConfig;

/**
 * Where the brochure widget's navigation requests lead: web pages in the in-app browser, other links to the app
 * that handles them, a code or a publication to its page of the brochure service.
 */
public final class BrowserNavigation {

    private BrowserNavigation() {}

    public static void openUri(BaseActivity activity, String uri) {
        if (uri.startsWith("http")) {
            WebActivity.startInternalBrowser(activity, uri, null, "", true, false);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    public static void openCode(BaseActivity activity, String code) {
        openUri(activity, activity.getString(R.string.url_sollazo_homepage) + "&code=" + Uri.encode(code));
    }

    public static void openPublication(BaseActivity activity, String publicationUid, int userId, int machineId, DocumentBrowserConfig config) {
        String url = activity.getString(R.string.sollazo_url) + "&publication=" + Uri.encode(publicationUid)
                + "&user=" + userId + "&machine=" + machineId;
        WebActivity.startInternalBrowser(activity, url, null, "", config == null || config.webViewHandlesLinks, false);
    }
}
