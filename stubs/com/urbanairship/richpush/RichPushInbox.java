// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the local inbox; holds the messages added to it, fetches nothing.
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {
    private final List<RichPushMessage> messages = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final RichPushUser user = new RichPushUser();

    public interface Listener {
        void onInboxUpdated();
    }

    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public List<RichPushMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public int getUnreadCount() {
        int count = 0;
        for (RichPushMessage message : getMessages()) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public RichPushMessage getMessage(String messageId) {
        for (RichPushMessage message : getMessages()) {
            if (message.getMessageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public RichPushUser getUser() {
        return user;
    }

    /** Nothing to fetch: reports success with the messages already held. */
    public void fetchMessages(FetchMessagesCallback callback) {
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    /** Puts a message into the inbox, as a received push would, and tells the listeners. */
    public void addMessage(RichPushMessage message) {
        messages.add(message);
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
