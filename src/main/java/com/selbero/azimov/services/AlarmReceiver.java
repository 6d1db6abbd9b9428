/*
 * Posts a reminder notification when an alarm broadcast arrives, then cancels the stored reminder
 * with the same request code.
 */
package com.selbero.azimov.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.Loader;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = 0;
        String title = "Reminder";
        String subtitle = "";

        // Missing extras make getInt throw, so the defaults stay: code 0 and title "Reminder".
        // When extras are present, absent title or subtitle keys come back null.
        try {
            final Bundle bundle = intent.getExtras();
            requestCode = bundle.getInt("requestCode");
            title = bundle.getString("title");
            subtitle = bundle.getString("subtitle");
        } catch (Exception e) {
            LogUtils.logWarning("AlarmReceiver", e.toString());
        }

        NotificationHelper.notifyActivity(context, title, subtitle, Loader.getNotificationTarget(), requestCode);
        EventFavorites.cancelReminder(requestCode, true);
    }
}
