// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): a posted notification and its push.
package com.urbanairship.push;

public class NotificationInfo {
    private final PushMessage message;

    public NotificationInfo(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
