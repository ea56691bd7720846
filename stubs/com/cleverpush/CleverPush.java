/*
 * Stand-in for the CleverPush push SDK (com.cleverpush:cleverpush is not served). Only the members that the app calls,
 * doing their work on the device: the channel's topics and the subscribed topics are kept in the app's preferences,
 * the topics dialog lets the user choose topics, page views are logged, received notifications are kept in memory.
 * No push server is reached. A run or test sets the channel's topics with setAvailableTopics, and opens a notification
 * as a user's tap would with openNotification, which hands it to the app's handler given to init.
 */
package com.cleverpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CleverPush {

    public static Context context;

    private static CleverPush instance;

    private final SharedPreferences preferences;
    private final List<Notification> notifications = new ArrayList<>();
    private NotificationOpenedListener notificationOpenedListener;

    private CleverPush(Context context) {
        preferences = context.getSharedPreferences("cleverpush", Context.MODE_PRIVATE);
    }

    public static synchronized CleverPush getInstance(Context context) {
        if (instance == null || CleverPush.context != context.getApplicationContext()) {
            CleverPush.context = context.getApplicationContext();
            instance = new CleverPush(CleverPush.context);
        }
        return instance;
    }

    public void init(NotificationOpenedListener listener) {
        notificationOpenedListener = listener;
    }

    /** The user opened the notification: the app's handler gets it. */
    public void openNotification(Notification notification) {
        if (notificationOpenedListener != null) {
            notificationOpenedListener.notificationOpened(new NotificationOpenedResult(notification));
        }
    }

    /** The channel's topics, as "id" and "name" pairs (id=name). */
    public void setAvailableTopics(Set<CleverPushTopic> topics) {
        Set<String> entries = new LinkedHashSet<>();
        for (CleverPushTopic topic : topics) {
            entries.add(topic.getId() + "=" + topic.getName());
        }
        preferences.edit().putStringSet("channelTopics", entries).apply();
    }

    public void getAvailableTopics(TopicsListener listener) {
        Set<CleverPushTopic> topics = new LinkedHashSet<>();
        for (String entry : preferences.getStringSet("channelTopics", new HashSet<>())) {
            int split = entry.indexOf('=');
            topics.add(new CleverPushTopic(entry.substring(0, split), entry.substring(split + 1)));
        }
        listener.ready(topics);
    }

    public Set<String> getSubscriptionTopics() {
        return new HashSet<>(preferences.getStringSet("subscriptionTopics", new HashSet<>()));
    }

    public void setSubscriptionTopics(String[] topicIds) {
        Set<String> topics = new HashSet<>();
        for (String topicId : topicIds) {
            if (topicId != null) {
                topics.add(topicId);
            }
        }
        preferences.edit().putStringSet("subscriptionTopics", topics).apply();
    }

    public void trackPageView(String url) {
        Log.d("CleverPush", "page view: " + url);
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    /** Shows the channel's topics to choose from; OK stores the chosen ones as the subscription. */
    public void showTopicsDialog(Activity activity, TopicsDialogListener listener, int themeResId) {
        getAvailableTopics(available -> {
            List<CleverPushTopic> topics = new ArrayList<>(available);
            Set<String> subscribed = getSubscriptionTopics();
            String[] names = new String[topics.size()];
            boolean[] checked = new boolean[topics.size()];
            for (int i = 0; i < topics.size(); i++) {
                names[i] = topics.get(i).getName();
                checked[i] = subscribed.contains(topics.get(i).getId());
            }
            new AlertDialog.Builder(activity, themeResId)
                    .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        List<String> chosen = new ArrayList<>();
                        for (int i = 0; i < topics.size(); i++) {
                            if (checked[i]) {
                                chosen.add(topics.get(i).getId());
                            }
                        }
                        setSubscriptionTopics(chosen.toArray(new String[0]));
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    })
                    .show();
        });
    }

    public interface TopicsListener {
        void ready(Set<CleverPushTopic> topics);
    }

    public interface NotificationOpenedListener {
        void notificationOpened(NotificationOpenedResult result);
    }

    public interface TopicsDialogListener {
        void onDismiss();
    }
}
