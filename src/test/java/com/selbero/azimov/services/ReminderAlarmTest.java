/*
 * Schedules a session reminder through CalendarHelper and reads the resulting alarm from
 * Robolectric's shadow AlarmManager. It fires the alarm's PendingIntent by hand and runs the main
 * looper so the broadcast is delivered. The test then looks up the posted notification under the
 * id that was passed to scheduleReminder.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selbero.azimov.util.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A session reminder: the alarm the app sets fires AlarmReceiver, which shows the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void firedReminderShowsItsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One minute ahead keeps the trigger in the future; the scheduled alarm must carry exactly
        // this value.
        long at = System.currentTimeMillis() + 60_000L;
        CalendarHelper.scheduleReminder(42L, "Keynote", "10:00 - 11:00", at);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());

        // send only queues the broadcast; nothing is shown until the main looper runs.
        alarm.operation.send();
        // Idling the main looper delivers the broadcast to the receiver before the notification
        // manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the 42 given to scheduleReminder; the title and text come from
        // its second and third arguments.
        Notification shown = shadowOf(manager).getNotification(42);
        assertEquals("Keynote", shadowOf(shown).getContentTitle().toString());
        assertEquals("10:00 - 11:00", shadowOf(shown).getContentText().toString());
    }
}
