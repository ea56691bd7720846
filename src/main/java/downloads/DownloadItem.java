package downloads;

/** One file of a document to download: its address and the file name it is stored under. */
public class DownloadItem {
    public final String url;
    public final String fileName;

    public DownloadItem(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }
}
