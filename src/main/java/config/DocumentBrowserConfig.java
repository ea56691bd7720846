/*
 * Carries one flag through a Parcel. writeToParcel stores it as the int 1 or 0, and CREATOR reads
 * it back, treating any value other than 1 as false.
 */
package config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the host wants documents of the brochure service shown; passed along in the intent extra "documentBrowserConf".
 */
public class DocumentBrowserConfig implements Parcelable {

    public final boolean webViewHandlesLinks;

    public DocumentBrowserConfig(boolean webViewHandlesLinks) {
        this.webViewHandlesLinks = webViewHandlesLinks;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(webViewHandlesLinks ? 1 : 0);
    }

    public static final Creator<DocumentBrowserConfig> CREATOR = new Creator<DocumentBrowserConfig>() {
        @Override
        public DocumentBrowserConfig createFromParcel(Parcel source) {
            return new DocumentBrowserConfig(source.readInt() == 1);
        }

        @Override
        public DocumentBrowserConfig[] newArray(int size) {
            // The array holds only nulls, as Parcelable.Creator expects for typed arrays.
            return new DocumentBrowserConfig[size];
        }
    };
}
