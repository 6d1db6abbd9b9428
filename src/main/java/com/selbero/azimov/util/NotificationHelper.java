/*
 * Builds and posts simple notifications on the app's default channel, and creates channels.
 * notifyActivity wraps an activity launch in a PendingIntent and hands it to showNotification,
 * which builds the notification with sound and vibration defaults and posts it;
 * createBroadcastIntent returns a broadcast PendingIntent for callers to use. From Android 8.0 on,
 * a notification shows only if its channel exists, so createChannel must have run for
 * defaultChannelId first.
 */
package com.selbero.azimov.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;

public class NotificationHelper {

    /**
     * Mutable static that showNotification reads on each call; changing it sends all later
     * notifications to another channel.
     */
    public static String defaultChannelId = "com.pritelor.notifications.default";

    public static PendingIntent createBroadcastIntent(int requestCode, String title, String message,
                                                      Class<?> cls) {
        Intent intent = new Intent(Controller.getAppContext(), cls);
        // requestCode is both an extra and the PendingIntent request code; with
        // FLAG_UPDATE_CURRENT, a later call with the same code and receiver class replaces the
        // earlier extras. The message is stored under the "subtitle" key.
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", message);
        return PendingIntent.getBroadcast(Controller.getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void notifyActivity(Context context, String title, String message, Class<?> cls, int id) {
        // Construct a task for the activity
        Intent intent = new Intent(context, cls);
        // NEW_TASK is required when an activity is started from a context that isn't an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // id serves as both the request code and the notification id, so a repeated id replaces
        // the earlier notification.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        showNotification(context, title, message, pending, id);
    }

    public static void showNotification(Context context, String title, String message, PendingIntent pending, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId);

        builder.setSmallIcon(DrawableIds.app_icon);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentText(message);
        builder.setContentIntent(pending);

        Notification notification = builder.build();
        // The defaults are OR-ed onto the built notification, which keeps any defaults already
        // set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Grab the notification manager
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If no manager is available, the notification is dropped without an error.
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version before
     * calling.
     */
    @TargetApi(26)
    public static void createChannel(Context context, String channelId, String channelName,
                                        String channelDescription, int importance) {

        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
