/*
 * An immutable holder of four texts, set once by the constructor and each returned unchanged by
 * its getter, null included; no defaults are applied here.
 */
package downloads;

/** Texts a document browser shows instead of its defaults; null keeps the default. */
public class DownloadMessages {
    private final String offlineErrorMessage;
    private final String downloadErrorMessage;
    private final String connectionErrorMessage;
    private final String downloadFinishedMessage;

    /**
     * All four parameters are Strings, so a swapped order still compiles; pass them in the order
     * of the fields.
     */
    public DownloadMessages(String offlineErrorMessage, String downloadErrorMessage, String connectionErrorMessage, String downloadFinishedMessage) {
        this.offlineErrorMessage = offlineErrorMessage;
        this.downloadErrorMessage = downloadErrorMessage;
        this.connectionErrorMessage = connectionErrorMessage;
        this.downloadFinishedMessage = downloadFinishedMessage;
    }

    public String getOfflineErrorMessage() { return offlineErrorMessage; }

    public String getDownloadErrorMessage() { return downloadErrorMessage; }

    public String getConnectionErrorMessage() { return connectionErrorMessage; }

    public String getDownloadFinishedMessage() { return downloadFinishedMessage; }
}
