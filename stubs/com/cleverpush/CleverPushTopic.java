/* Stand-in for the CleverPush SDK's topic (see CleverPush.java). */
package com.cleverpush;

public class CleverPushTopic {

    private final String id;
    private final String name;

    public CleverPushTopic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
