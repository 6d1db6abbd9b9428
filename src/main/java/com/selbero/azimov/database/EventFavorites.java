/*
 * Manages the EventFavorites table: favorite flags, reminder minutes, calendar ids and sync flags
 * for events, with most queries limited to the current profile through pid. Reminders work through
 * three parts. updateReminder stores the minutes plus the title and subtitle shown in the
 * notification. scheduleAlarm arms the alarm through Event2.EventReminder. cancelNotifications
 * reads the stored title and subtitle back to rebuild the broadcast intent it cancels. setReminder
 * cancels and resets first, then stores and schedules. scheduleReminder only re-arms, and clears a
 * reminder whose time has passed. Other methods list favorites, find overlapping favorites, load
 * events for display and record favorite feedback.
 */
package com.selbero.azimov.database;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.RankedFavoriteHandler;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.AlarmReceiver;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NotificationHelper;
import com.selbero.azimov.util.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

import app.config.ConfigValues;
import app.favorites.FavoriteStore;

public class EventFavorites extends SessionRecord {

    /**
     * Re-arms alarms for every row with a reminder and active exactly 1, whatever its pid, since
     * the query has no profile filter. Events no longer in the database are skipped, and the
     * database is closed afterwards.
     */
    public static void rescheduleReminders() {
        SQLiteDatabase db = getDatabase2();
        Cursor favorites = db.query(
                "EventFavorites", new String[]{"serial", "reminder"},
                "reminder!=0 AND active=1",
                null, null, null, null
        );
        if (favorites != null) {
            while (favorites.moveToNext()) {
                final long serial = favorites.getLong(0);
                Event2 event = new Event2(serial);
                if(event.existsInDatabase()){
                    scheduleReminder(event, favorites.getInt(1));
                }
            }
            favorites.close();
        }
        getDatabase2().close();
    }

    public static List<Long> getFavoriteSerials() {
        // active <> 0 includes every non-zero rank. The list returned is a mutable ArrayList,
        // which getFavoritesLoader trims in place.
        Cursor cur = getDatabase2().query(
                "EventFavorites",
                new String[]{"serial"},
                "pid = ? AND active <> 0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);

        ArrayList<Long> serials = new ArrayList<>(cur.getCount());
        while (cur.moveToNext()) {
            serials.add(cur.getLong(0));
        }
        cur.close();

        return serials;
    }

    public static Event2[] getFavoriteEvents() {
        // The array is sized from getCount() before iterating, and an empty array is returned when
        // there are no rows or the cursor is null.
        Cursor favorites = getDatabase2().query(
                "EventFavorites",
                new String[]{"serial"}, "pid = ? AND active>=1",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
        Event2[] events;
        if (favorites != null) {
            if (favorites.getCount() > 0) {
                events = new Event2[favorites.getCount()];
                for (int i = 0; favorites.moveToNext(); i++) {
                    final long serial = favorites.getLong(0);
                    events[i] = new Event2(serial);
                }
            } else {
                events = new Event2[0];
            }
            favorites.close();
        } else {
            events = new Event2[0];
        }

        return events;
    }

    public static List<Event2.EventReminder> getFavoriteEventItems() {
        final List<Event2.EventReminder> serials = new ArrayList<>();
        // "DISTINCT serial" is passed as the column so each event appears once. Only favorites
        // with calendar_event_id > 0 are included.
        Cursor favorites = getDatabase2().query(
                "EventFavorites",
                new String[]{"DISTINCT serial"}, "pid = ? AND active>=1 AND calendar_event_id > 0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
        if (favorites == null) {
            return serials;
        }
        while (favorites.moveToNext()) {
            serials.add(new Event2.EventReminder(new Event2(favorites.getLong(0))));
        }
        favorites.close();
        return serials;
    }

    public static String getFavoriteColumns() {
        return UserDataStore.queryJoinedColumn("EventFavorites", "serial", "pid", "active");
    }

    /**
     * Queue up which events should be synchronized
     *
     * @return a cursor with all unsynchronized entries
     */
    public static Cursor queryUnsynced() {
        return getDatabase2().query(
                "EventFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND synchronised=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
    }

    public static Cursor queryUnsyncedExt() {
        // Favorites of the current profile not yet synchronised externally
        return getDatabase2().query(
                "EventFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND synchronised_ext=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
    }

    /**
     * Returns the first non-zero active value, or 0 when the event is not a favorite for this
     * profile.
     */
    public static int getActiveState(long event) {

        // check if event is favorite present
        final Cursor cursor = getDatabase2().query(
                "EventFavorites",
                new String[]{"active"},
                "serial = ? AND pid = ? AND active <> 0",
                new String[]{Long.toString(event), AppStorage.getCurrentDbName()},
                null, null, null);

        int activeState = 0;
        if (cursor.moveToFirst()) {
            activeState = cursor.getInt(0);
        }

        cursor.close();

        return activeState;
    }

    public static int cycleReminder(Event2 event, int oldVal) {
        // Wraps the rank modulo maxRank(), so the highest rank goes back to 0. The value is stored
        // through FavoriteStore as a TimedItem stamped with the current date, not by writing to
        // EventFavorites here.
        int newVal = (oldVal + 1) % RankedFavoriteHandler.maxRank();

        TimedItem<Event2> ti = new TimedItem<>(new Date(), event, newVal);
        FavoriteStore favoriteStore = new FavoriteStore();
        favoriteStore.saveFavorite(ti, 0, null);
        return newVal;
    }

    /**
     * Update a reminder
     */
    public static void updateReminder(Event2 event, int minutes) {
        // The minutes are stored as a string. When minutes is 0, title and subtitle are blanked;
        // otherwise they hold the event name and the start time formatted in the app time zone,
        // which cancelNotifications later reads back.
        ContentValues cv = new ContentValues();
        cv.put("reminder", String.valueOf(minutes));
        cv.put("title", minutes == 0 ? "" : event.name());
        cv.put("subtitle", minutes == 0 ? "" : DateUtils2.eventListDatetimeFormat(DateUtils2.getAppTimeZone()).format(event.getStartTime()));

        getDatabase2().update(
                "EventFavorites", cv,
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(event.getSerialValue()), AppStorage.getCurrentDbName()}
        );
    }

    /**
     * Check if an event is favorite
     */
    public static boolean isFavorite(final long id) {
        final Cursor cursor = getDatabase2().query(
                "EventFavorites",
                new String[]{"serial"},
                "serial = ? AND pid = ? AND active >= 1",
                new String[]{Long.toString(id),
                        AppStorage.getCurrentDbName()},
                null, null, null);

        boolean toReturn = cursor.moveToFirst();
        cursor.close();
        return toReturn;
    }

    /**
     * Remove alarm manager BroadCast intents.
     */
    public static void cancelNotifications(Event2 event, boolean resetReminderTime) {
        // Alarms are identified by the serial cast to int together with the stored title and
        // subtitle, so this must run before updateReminder blanks them.
        final Cursor cursor = getDatabase2().query(
                "EventFavorites",
                new String[]{"title", "subtitle"},
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(event.getSerialValue()),
                        AppStorage.getCurrentDbName()},
                null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                cancelAlarm((int) event.getSerialValue(), cursor.getString(0), cursor.getString(1));
                if (resetReminderTime) {
                    // Runs once per matching row, clearing the reminder, title and subtitle after
                    // that row's alarm is cancelled.
                    updateReminder(event, 0);
                }
            }
            cursor.close();
        }
    }

    /**
     * Set the start of the reminder alarm in the manager.
     *
     * @param minBefore number of minutes to add as a reminder.
     */
    public static boolean setReminder(Event2 event, int minBefore) {

        // The old alarm is cancelled and the stored reminder reset before the checks below, so a
        // call with minBefore 0 also clears an existing reminder.
        if (event == null) {
            return false;
        }

        // cancel current alarm / remove existing notification
        cancelNotifications(event, true);

        if (minBefore <= 0 || event.getStartTime() == null) {
            return false;
        }

        // For a 10:00 start with minBefore 15: valueMillis is 900000, so alarmTime is 9:45. The
        // reminder is stored and scheduled only if 9:45 is still ahead of now.
        final long valueMillis = minBefore * 60000L;

        final Date startTime = event.getStartTime();

        if (startTime == null) {
            return false;
        }
        final long startMillis = startTime.getTime();
        final long futureMillis = System.currentTimeMillis();

        // compute time for which alarm has to be set
        final long alarmTime = startMillis - valueMillis;

        // if alarm time is valid set a reminder for event
        if (alarmTime > futureMillis) {
            updateReminder(event, minBefore);
            scheduleAlarm(event, alarmTime);
        }

        // Returns true whenever the inputs are valid, even when the alarm time has passed and
        // nothing was stored or scheduled.
        return true;
    }

    /**
     * Create a loader for the favorite events; child events are left out
     * unless the configuration shows them.
     */
    public static CursorLoader getFavoritesLoader(Context context, String[] columns) {
        List<Long> favorites = getFavoriteSerials();


        // Child events are removed from the list before it reaches the loader, unless the
        // configuration says to show them.
        if (!ConfigValues.favoritesShowChildEvents()) {
            removeChildEvents(favorites);
        }

        return Event2.createEventsLoader(
                context,
                favorites,
                columns
        );
    }

    /**
     * Remove all child events from the list.
     */
    private static void removeChildEvents(List<Long> data_serials) {
        if (data_serials == null || data_serials.isEmpty()) {
            return;
        }

        Cursor c = null;
        try {

            // Any favorite serial that appears as event_child in event_event_links is a child
            // event.
            c = DatabaseManager.getOpenDatabase().query(
                    "event_event_links", new String[]{"event_child"},
                    "event_child IN (" + TextUtils.join(",", data_serials) + ")",
                    null, null, null, null
            );

            while (c.moveToNext()) {
                // getLong is boxed to Long, so this calls remove(Object) and drops the first
                // matching serial; it is not treated as an index.
                data_serials.remove(c.getLong(0));
            }

        } catch (Exception ex) {
            // Errors are logged and swallowed, leaving the list with whatever removals were
            // already made.
            LogUtils.logWtf("EventFavorites", "removeChildEvents", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * True when the event has a data extension whose table name matches the event's
     * details_display_type, and a details_display entry of style "feedback" uses that extension's
     * key. Arguments are bound in the order they are added, matching the order of the ?
     * placeholders.
     */
    public static boolean hasFeedbackDisplay(long id) {
        // Build query
        QueryBuilder query = new QueryBuilder("SELECT de.serial");
        // from
        query.append(" FROM data_extensions de");
        // join
        query.append(" JOIN event e ON e.serial=de.serial_ref");  // add the link
        query.append(" AND e.details_display_type=de.table_name"); //add display type
        // bind id/serial
        query.append(" AND e.serial=?");
        query.addArg(String.valueOf(id));

        // join
        query.append(" JOIN details_display dd ON dd.type=de.table_name  AND dd.style=?  AND dd.data_extension_key=de.key");
        query.addArg("feedback");

        Cursor cursor = DatabaseManager.getOpenDatabase().queryWith(query);
        boolean res = false;
        if (cursor != null) {
            res = cursor.getCount() > 0;

            cursor.close();
        }

        return res;
    }

    public static int getReminder(final long id) {
        int minutesBefore = 0;
        // The limit "1" reads at most one row; 0 is returned when there is no row.
        Cursor c = getDatabase2().query(
                "EventFavorites",
                new String[]{"reminder"}, "serial = ? AND pid = ?",
                new String[]{String.valueOf(id), AppStorage.getCurrentDbName()},
                null, null, null, "1"
        );
        if (c != null) {
            if (c.moveToNext()) {
                minutesBefore = c.getInt(0);
            }
            c.close();
        }

        return minutesBefore;
    }

    public static void uploadFeedback(final long id, final boolean recinded) {

        // Returns without writing when the configuration is off, when the event has no feedback
        // display, or when the existing answer is exactly the JSON array ["1"].
        if (!ConfigValues.addFavoriteToFeedback()) {
            return;
        }


        final String strId = Long.toString(id);
        if (!hasFeedbackDisplay(id)) {
            return;
        }

        // Existing answer?
        String advancedJson = FeedbackAnswerStore.buildDiscoverSql(strId, "e");
        if(advancedJson != null && advancedJson.equals("[\"1\"]")){
            return;
        }
        // A new answer of type "e" for this event: marked neutral when the favorite was rescinded,
        // otherwise given a null answer. After saving, two bus events are posted.
        FeedbackAnswer answer = new FeedbackAnswer(strId, "e", -1, -1L);
        if (recinded) {
            answer.markNeutral();
        } else {
            answer.setAnswer((JSONArray)null);
        }
        answer.save();

        EventBus.getBus().post(new FeedbackAnswerStore.FeedbackPlaceholder());
        EventBus.getBus().post(new FeedbackAnswerStore.FeedbackMarker());
    }

    /**
     * Create a loader for a particular event. It is assumed you only
     * have the serial available
     *
     * @param context the current context obviously
     * @param serial  the serial
     * @param columns the columns to return
     */
    public static CursorLoader queryFavoritesLoader(Context context, String serial, String[] columns) {
        return Event2.createEventsLoader(context, serial, columns);
    }

    /**
     * Schedule the reminder alarm of an event; a reminder whose time has
     * passed is cancelled and reset instead.
     *
     * @param event     the event to schedule for
     * @param minBefore the minutes before
     */
    public static boolean scheduleReminder(Event2 event, int minBefore) {

        // Unlike setReminder, this neither cancels first nor stores the minutes when the alarm is
        // still ahead.
        if (event == null) return false;

        // if minutes before is valid create notification intent with extras and schedule reminder
        if (minBefore <= 0 || event.getStartTime() == null) {
            return false;
        }

        final long valueMillis = minBefore * 60000;
        final Date startTime = event.getStartTime();
        if (startTime != null) {

            final long startMillis = startTime.getTime();
            final long futureMillis = System.currentTimeMillis();

            // compute time for which alarm has to be set
            final long alarmTime = startMillis - valueMillis;


            // if alarm time is valid set a reminder for event
            if (alarmTime > futureMillis) {
                scheduleAlarm(event, alarmTime);
            } else {
                // cancel alarm and reset reminder value as it has expired.
                cancelReminder(event.getSerialValue(), true);
            }

            // Returns true whenever a start time exists, whether the alarm was scheduled or
            // cancelled.
            return true;
        }

        return false;
    }

    /**
     * Notify the user about an upcoming reminder.
     */
    public static void scheduleAlarm(Event2 event, long alarmTime) {
        // Schedule the reminder alarm
        Event2.EventReminder item = new Event2.EventReminder(event);
        long id = event.getSerialValue();
        // The notification text is the event name and formatTimeRange(); this differs from the
        // subtitle updateReminder stores.
        item.scheduleReminder(id, event.name(), event.formatTimeRange(), alarmTime);
    }

    /**
     * Cancel the notifications of the event with the given serial.
     */
    public static void cancelReminder(final long id, final boolean updateEvent) {
        // Only the serial is needed, since cancelNotifications looks up the title and subtitle by
        // serial.
        final Event2 ec2 = new Event2(id);
        cancelNotifications(ec2, updateEvent);
    }

    public static int getCalendarId(final Event2 event) {
        int calendarId = 0;
        Cursor c = getDatabase2().query(
                "EventFavorites",
                new String[]{"calendar_id"}, "serial = ? AND pid = ?",
                new String[]{String.valueOf(event.getSerialValue()), AppStorage.getCurrentDbName()},
                null, null, null, "1"
        );
        if (c != null) {
            if (c.moveToNext()) {
                calendarId = c.getInt(0);
            }
            c.close();
        }

        return calendarId;
    }


    /**
     * Cancel the reminder alarm for the notifications
     */
    public static void cancelAlarm(long id, String title, String subtitle) {
        // The int id and the title and subtitle rebuild the AlarmReceiver broadcast intent used
        // for the reminder alarm.
        AlarmManager alarmManager = (AlarmManager) Controller.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(NotificationHelper.createBroadcastIntent((int) id, title, subtitle, AlarmReceiver.class));
    }

    /**
     * @param event              event to retrieve all event serial associated with it.
     * @param onlyWithAttendence whether to include the events which don't have
     *                           the attendance enabled.
     * @return list of all events serial that have any overlap with the given
     * event.
     */
    public static long[] getRelatedEventSerials(Event2 event, boolean onlyWithAttendence) {
        Cursor cursor = null;
        long[] serials;
        // ?1 binds the same serial in every place. The subselects fetch the target's start and
        // stop times, IS NOT ?1 excludes the target itself, and the IN list keeps only events in
        // getFavoriteColumns().
        String strDb = "SELECT e.serial, (SELECT time_start FROM event WHERE serial = ?1) AS target_time_start, " +
                "(SELECT time_stop FROM event WHERE serial = ?1) AS target_time_stop FROM event AS e WHERE " +
                "e.serial IS NOT ?1 \n" +  // query events which does not equals to given event
                " AND e.serial IN (" + getFavoriteColumns() + ")";  // events which exists in event favorites

        if (onlyWithAttendence) {
            strDb += " AND e.registration_requirement > 0";
        }

        // Two events overlap when one starts at or before the other's start and ends after it. For
        // a target of 10:00–11:00, an event at 10:30–12:00 matches and one at 11:00–12:00 does
        // not, because intervals that only touch are excluded.
        strDb += " AND ((e.time_start <= target_time_start AND e.time_stop > target_time_start)" +
                " OR (target_time_start <= e.time_start AND target_time_stop > e.time_start))";
        try {

            cursor = DatabaseManager.getOpenDatabase().queryRaw(strDb, new String[]{String.valueOf(event.getSerialValue())});
            // The array is sized from getCount() and filled in cursor order.
            serials = new long[cursor.getCount()];

            int counter = 0;

            while (cursor.moveToNext()) {
                serials[counter++] = cursor.getLong(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return serials;
    }


    /**
     * Mark the object as synchronized
     */
    public static void markSynced(Collection<Integer> mCollection) {
        // Sets only synchronised, so these rows remain pending in queryUnsyncedExt.
        ContentValues cv = new ContentValues();
        cv.put("synchronised", 1);

        getDatabase2().update("EventFavorites",
                cv,
                "_id IN (" + TextUtils.join(",", mCollection) + ") AND pid = ?",
                new String[]{AppStorage.getCurrentDbName()});
    }


    public static long getCalendarEventId(Event2 event) {
        long calendarEventId = 0;
        // Returns 0 when the event has no row for the current profile.
        Cursor c = getDatabase2().query(
                "EventFavorites",
                new String[]{"calendar_event_id"}, "serial = ? AND pid = ?",
                new String[]{String.valueOf(event.getSerialValue()), AppStorage.getCurrentDbName()},
                null, null, null, "1"
        );
        if (c != null) {
            if (c.moveToNext()) {
                calendarEventId = c.getLong(0);
            }
            c.close();
        }

        return calendarEventId;
    }

    public static void setCalendarIds(final Event2 event, int calendarId, long eventId) {
        ContentValues cv = new ContentValues();
        cv.put("calendar_id", calendarId);
        cv.put("calendar_event_id", eventId);
        // Updates only; it does nothing if no row exists yet for this event and profile.
        getDatabase2().update(
                "EventFavorites", cv,
                "serial = ? AND pid = ?",
                new String[]{Long.toString(event.getSerialValue()), AppStorage.getCurrentDbName()}
        );
    }
}
