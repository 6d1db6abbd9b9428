/*
 * Builds and posts a system notification for a beacon alert described by a Nav. It then reports a
 * "Message Shown" tracking event through the BeaconSettings given to the constructor. The icon
 * comes from the alert's picture name, or a default when none resolves. The tap opens the alert's
 * own Nav, and up to two actions, OK and cancel, open their own URL or the Nav itself. Each
 * derived Nav gets the same beacon major and action id, so every tap path carries the beacon's
 * identifiers.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NotificationHelper;

import app.platform.beacon.BeaconSettings;
import app.beacon.tracking.EventTracker;
import app.extensions.LogHelper;

/**
 * Helper class to display background notification for beacons
 */
public class BeaconNotifier {

    /**
     * Receives the tracking event sent after the notification is posted.
     */
    private BeaconSettings beaconService;

    /**
     * The settings object is kept only to send the shown-message event.
     */
    public BeaconNotifier(BeaconSettings beaconSettings) {
        this.beaconService = beaconSettings;
    }

    /**
     * Shows a background notification
     *
     * @param nav the navigation that carries the alert
     */
    public void showNotification(Nav nav) {


        Context context = Controller.getAppContext();
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted and no tracking event is sent.
        if (mNotifyManager == null) {
            LogHelper.logNoThrowable("BackgroundNotification", "No NotificationManager found");
            return;
        }

        // try to get custom image
        int drawId = 0;
        if (nav.getAlertPictureUrl() != null) {
            // Looks up a drawable by the alert's picture name; a result of zero or less means no
            // match, so the default icon is used.
            drawId = ResourceUtils.getResourceId("drawable", nav.getAlertPictureUrl());
        }

        // revert to default image
        if (drawId <= 0) {
            drawId = DrawableIds.ic_beacon_notif;
        }

        String appName = context.getString(StringResourceIds2.app_name); //app name as the title
        String alertMessage = nav.getAlertMessage();

        // big text style with the alert message
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(alertMessage);
        bigTextStyle.setBigContentTitle(appName);

        // The hash of the Nav's URL serves as both the PendingIntent request code and the
        // notification id. Posting the same alert again therefore replaces the earlier
        // notification instead of adding a second one.
        int requestId = nav.toUrl(false).hashCode(); // make unique from content
        String major = nav.getBeaconMajor();         // get the major property
        String eventLabel = nav.getBeaconActionId(); // get the unique event ID


        // capture default intent
        Nav rootNav = nav.getAlertNav();
        PendingIntent intent = null;
        // With no alert Nav, the notification has no content intent, though it still auto-cancels.
        if (rootNav != null) {
            rootNav.setBeaconMajor(major);
            rootNav.setBeaconActionId(eventLabel);
            intent = rootNav.createPendingIntent(requestId);
        }


        // use the channel of the alert when it exists
        String channelId = nav.getAlertChannelId();
        // Notification channels exist only from API 26 (O). On newer devices an alert channel that
        // has not been created falls back to the default channel, as does a missing channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.isNotEmpty(channelId)) {
            // check if channel exists
            NotificationChannel ch = mNotifyManager.getNotificationChannel(channelId);
            if (ch == null) {
                // fail, revert to default
                channelId = NotificationHelper.defaultChannelId;
            }
        } else {
            channelId = NotificationHelper.defaultChannelId;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setColor(Color.WHITE);
        mBuilder.setSmallIcon(drawId);
        mBuilder.setContentTitle(appName);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(alertMessage);
        mBuilder.setStyle(bigTextStyle);

        if (intent != null) {
            mBuilder.setContentIntent(intent);
        }

        // check for alert actions
        if (AppUtils.isNotEmpty(nav.getAlertOk())) {
            PendingIntent pending;

            // if there is a link, then create that.
            if (!TextUtils.isEmpty(nav.getAlertOkUrl())) {
                Nav alertNav = new Nav(Uri.parse(nav.getAlertOkUrl()));
                alertNav.setBeaconMajor(major);
                alertNav.setBeaconActionId(eventLabel);
                pending = alertNav.createPendingIntent(requestId);
            } else {
                // else open the default
                pending = nav.createPendingIntent(requestId);
            }
            // add action
            mBuilder.addAction(new NotificationCompat.Action(0, nav.getAlertOk(), pending));
        }

        if (AppUtils.isNotEmpty(nav.getAlertCancel())) {
            PendingIntent pending;
            if (!TextUtils.isEmpty(nav.getAlertCancelUrl())) {
                Nav alertNav = new Nav(Uri.parse(nav.getAlertCancelUrl()));
                alertNav.setBeaconMajor(major);
                alertNav.setBeaconActionId(eventLabel);
                pending = alertNav.createPendingIntent(requestId);
            } else {
                // else open the default
                pending = nav.createPendingIntent(requestId);
            }
            // add action
            mBuilder.addAction(new NotificationCompat.Action(0, nav.getAlertCancel(), pending));
        }

        mNotifyManager.notify(requestId, mBuilder.build());

        // dispatch event
        if (AppUtils.isNotEmpty(major)) {

            EventTracker tracker = new EventTracker("Beacons", "Message Shown", null, null);
            beaconService.track(tracker.createEvent(tracker.getAction(), nav.getBeaconActionId(), nav.getAlertMessage()));
        }
    }
}
