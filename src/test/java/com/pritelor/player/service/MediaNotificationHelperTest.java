/*
 * Tests MediaNotificationHelper, built with play and pause PendingIntents and two seek actions. It
 * posts notification 214754 on channel com.pritelor.notifications.media. The middle action is
 * pause while playing and play while paused. Only the playing notification has FLAG_ONGOING_EVENT.
 * Robolectric's shadow NotificationManager reads back what was posted.
 */
package com.pritelor.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaNotificationHelperTest {

    private static PendingIntent intent(Application app, String action) {
        // The distinct actions make these PendingIntents unequal, so play and pause can be told
        // apart. Android requires a mutability flag from API 31 on.
        return PendingIntent.getService(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void playPauseSitsBetweenPrimaryAndSecondaryActionsAndOnlyPlayingIsOngoing() {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent play = intent(app, "play");
        PendingIntent pause = intent(app, "pause");
        MediaNotificationHelper helper = new MediaNotificationHelper.Builder(app, play, pause)
                .addSeekBackwardAction(intent(app, "back"), true, true)
                .addSeekForwardAction(intent(app, "forward"), false, true)
                .setTitle("Keynote")
                .build();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        helper.showPlaybackNotification(true);
        Notification playing = shadowOf(manager).getNotification(214754);
        // The play/pause action sits at index 1, between the two seek actions.
        assertEquals(3, playing.actions.length);
        assertEquals(pause, playing.actions[1].actionIntent);
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("com.pritelor.notifications.media", playing.getChannelId());

        // The same id is reused, so the paused notification replaces the playing one.
        helper.showPlaybackNotification(false);
        Notification paused = shadowOf(manager).getNotification(214754);
        assertEquals(play, paused.actions[1].actionIntent);
        assertFalse((paused.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        helper.cancelNotification();
        // Size 0 shows that the notification was removed.
        assertEquals(0, shadowOf(manager).size());
    }
}
