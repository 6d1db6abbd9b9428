/*
 * Holds optional notification display settings in public fields that all start null.
 */
package com.selbero.azimov.services;

import android.graphics.drawable.Drawable;

public class NotificationOptions {

    public Drawable icon = null;
    public String title = null;
    public Drawable largeIcon = null;
    public Integer iconResId = null;

    public NotificationOptions() {
        RegistrationStatus status = RegistrationStatus.NONE;
    }
}
