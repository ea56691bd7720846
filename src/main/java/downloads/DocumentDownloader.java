/*
 * Copies each item from its URL into a directory, one after another on a new thread, and posts a
 * single outcome to the main looper. setDirectory must come before start, since the worker reads
 * the field. setListener may come any time before the result is posted, because the listener is
 * read only then. An IOException from the directory check or from any fetch ends the loop at once,
 * keeps files already written and reports onFailed(REASON_CONNECTION); otherwise onFinished is
 * called.
 */
package downloads;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a document's files into a directory on a background thread and reports the outcome
 * on the main thread.
 */
public class DocumentDownloader {

    /** Reason given to onFailed when a file could not be fetched or stored. */
    public static final int REASON_CONNECTION = 1;

    public interface Listener {
        void onFailed(int reason);

        void onCancel();

        void onPause();

        void onFinished();
    }

    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * start.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String directory;
    private DownloadMessages messages;
    private Listener listener;

    public DocumentDownloader(FragmentManager fragmentManager, FragmentActivity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setMessages(DownloadMessages messages) {
        this.messages = messages;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(final ArrayList<DownloadItem> items) {
        new Thread(() -> {
            boolean ok = true;
            try {
                File dir = new File(directory);
                // mkdirs also creates missing parents; failing to create the folder aborts before
                // any fetch.
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + directory);
                for (DownloadItem item : items) fetch(item, new File(dir, item.fileName));
            } catch (IOException e) {
                ok = false;
            }
            // Effectively final copy of ok, which the posted lambda can capture.
            final boolean finished = ok;
            mainHandler.post(() -> {
                if (listener == null) return;
                if (finished) listener.onFinished();
                else listener.onFailed(REASON_CONNECTION);
            });
        }).start();
    }

    private static void fetch(DownloadItem item, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
        try {
            // Any status other than 200, such as 404 or 304, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
            // Both streams close even when reading or writing throws, and an existing file of that
            // name is overwritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
