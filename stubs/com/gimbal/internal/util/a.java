// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the notification permission checker.
package com.gimbal.internal.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class a {
    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    public Boolean a() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
