// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): a message of the local inbox.
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

public class RichPushMessage {
    private final String messageId;
    private final String title;
    private final Bundle extras;
    private final Date sentDate;
    private final Date expirationDate;
    private final String messageBodyUrl;
    private boolean read;

    public RichPushMessage(String messageId, String title, Bundle extras, Date sentDate, Date expirationDate,
                           String messageBodyUrl) {
        this.messageId = messageId;
        this.title = title;
        this.extras = extras == null ? new Bundle() : extras;
        this.sentDate = sentDate;
        this.expirationDate = expirationDate;
        this.messageBodyUrl = messageBodyUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return new Bundle(extras);
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isExpired() {
        return expirationDate != null && expirationDate.getTime() < System.currentTimeMillis();
    }

    /** Nothing deletes a message of the local inbox. */
    public boolean isDeleted() {
        return false;
    }

    public void markRead() {
        read = true;
    }

    public void markUnread() {
        read = false;
    }
}
