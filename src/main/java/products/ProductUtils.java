/*
 * Ties web-widget products to files on disk and on the document server. A numeric identifier
 * string becomes a Publication or Brochure, and its id then names a PDF address and a file name
 * for the downloader. Files are stored in a folder per product type inside the app's files
 * directory, while the offline and discard calls look at a subfolder named by document id within
 * that folder. Links open either in the in-app web activity or in whatever app handles
 * ACTION_VIEW.
 */
package products;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.R;
import com.velrotor.reader.ui.WebActivity;

import de.sollazo.weekliwebwidgets.services.WISDefinitions.ProductType;

import downloads.DownloadItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The web widgets' documents: where they are fetched from and stored, and how links open. */
public final class ProductUtils {

    /** Server of the documents (setting); by default the host of R.string.sollazo_url. */
    public static String documentServer = null;

    private ProductUtils() {
    }

    private static String documentServer(Context context) {
        // A documentServer value that has been set wins. Otherwise only the scheme and authority
        // of the widget URL resource are kept, so its path and query are dropped.
        if (documentServer != null) return documentServer;
        Uri widget = Uri.parse(context.getString(R.string.sollazo_url));
        return widget.getScheme() + "://" + widget.getAuthority();
    }

    public static Object findProduct(FragmentActivity activity, ProductType type, String identifier) {
        int id;
        try {
            // Any text Integer.parseInt rejects, such as "12a", makes the lookup return null.
            id = Integer.parseInt(identifier);
        } catch (NumberFormatException e) {
            return null;
        }
        // Only the publication type yields a Publication; every other type, including null, yields
        // a Brochure.
        return type == ProductType.WISProductTypePublication ? new Publication(id) : new Brochure(id);
    }

    public static ArrayList<DownloadItem> getDownloadItems(Object product, ProductType type, FragmentActivity activity) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        int id = product instanceof Brochure ? ((Brochure) product).getIdentifier()
                : product instanceof Publication ? ((Publication) product).getIdentifier() : -1;
        // Products of any other class get -1 and so an empty list, as do negative ids.
        if (id < 0) return items;
        // For id 42 and a type value v this gives <server>/documents/v/42.pdf, saved as 42.pdf.
        items.add(new DownloadItem(documentServer(activity) + "/documents/" + type.getValue() + "/" + id + ".pdf", id + ".pdf"));
        return items;
    }

    public static String getDownloadDirectory(FragmentActivity activity, ProductType type) {
        return new File(activity.getFilesDir(), "documents/" + type.getValue()).getPath();
    }

    public static void discardDownload(FragmentActivity activity, ProductType type, int documentId) {
        File dir = new File(getDownloadDirectory(activity, type), String.valueOf(documentId));
        File[] files = dir.listFiles();
        // listFiles returns null for a missing folder, which is then skipped. Only direct children
        // are removed, and delete results are ignored.
        if (files != null) for (File file : files) file.delete();
        dir.delete();
    }

    /** The stored files of a document for the widget to show offline, or null when none are stored. */
    public static JSONObject getOfflineDocument(FragmentActivity activity, ProductType type, int documentId) {
        File[] files = new File(getDownloadDirectory(activity, type), String.valueOf(documentId)).listFiles();
        // A missing folder also gives null here, since listFiles then returns null.
        if (files == null || files.length == 0) return null;
        JSONArray paths = new JSONArray();
        for (File file : files) paths.put(Uri.fromFile(file).toString());
        try {
            return new JSONObject().put("identifier", documentId).put("files", paths);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void openInternalBrowser(FragmentActivity activity, String url) {
        WebActivity.startInternalBrowser(activity, url, null, "", true, false);
    }

    public static void openExternalBrowser(FragmentActivity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
