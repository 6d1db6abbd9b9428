// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): push settings and tags kept in memory; no channel registration.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private NotificationListener notificationListener;
    private boolean pushEnabled = true;
    private boolean userNotificationsEnabled;
    private final Set<String> tags = new HashSet<>();

    /** No push arrives without a channel, so the listener is never called. */
    public void addPushListener(PushListener listener) {
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    /** No channel is ever registered. */
    public String getChannelId() {
        return null;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public TagEditor editTags() {
        return new TagEditor(tags);
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void setTags(Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }
}
