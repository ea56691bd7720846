/* Stand-in for the CleverPush SDK's notification (see CleverPush.java). */
package com.cleverpush;

public class Notification {

    private final String url;

    public Notification(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
