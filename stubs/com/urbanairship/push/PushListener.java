// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): listener of received pushes.
package com.urbanairship.push;

public interface PushListener {
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
