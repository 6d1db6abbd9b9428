/*
 * Keeps favourite sessions in step with reminder alarms and the device calendar. Preferences hold
 * the default reminder minutes and a three-state "add all" choice, which sync reads to decide
 * whether to push every favourite into the calendar. Calendar and favourite updates run as tasks
 * on ThreadPools.getSinglePool, and the callbacks are posted back to the main thread once a task
 * finishes. queryCalendars picks the target calendar and insertEntry writes one entry plus its
 * alert. Each item records the result through setCalendarIds, so later adds can skip entries that
 * still exist and removes know what to delete.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.services.AlarmReceiver;
import com.selbero.azimov.services.ThreadPools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import android.widget.ImageView;

/**
 * Reminders and calendar entries of favourite sessions: the reminder alarms, the default
 * reminder, and the entries in the device calendar (through CalendarContract) that an item keeps
 * as its calendar id (getCalendarId/setCalendarIds) and entry id (getCalendarEventId).
 */
public final class CalendarHelper {

    /**
     * These are preference keys, so renaming them loses values already stored under the old names.
     */
    private static final String PREF_DEFAULT_REMINDER = "calendar_default_reminder";
    private static final String PREF_ADD_ALL = "calendar_add_all";

    /**
     * Like the two below, this is called on the main thread after the background work is done.
     */
    public interface AddCallback {
        void onAdded();
    }

    public interface RemoveCallback {
        void onRemoved();
    }

    public interface ReminderCallback {
        void onReminderSet();
    }

    private CalendarHelper() {
    }

    /**
     * @return minutes before a session that a new favourite is reminded, 0 for none
     */
    public static int getDefaultReminder() {
        // A key that was never stored reads as 0, meaning no reminder.
        return UserPreferences.getDefault().getInt(PREF_DEFAULT_REMINDER, 0);
    }

    /**
     * @return whether all favourites go to the calendar, null when the user never chose
     */
    public static Boolean getAddAllState() {
        UserPreferences prefs = UserPreferences.getDefault();
        // The contains check separates "never chose" (null) from an explicit false, since
        // getBoolean alone would return the default false for both.
        return prefs.contains(PREF_ADD_ALL) ? prefs.getBoolean(PREF_ADD_ALL, false) : null;
    }

    public static void setAddAllState(boolean state) {
        UserPreferences.getDefault().putBoolean(PREF_ADD_ALL, state);
    }

    /**
     * Sets an alarm that shows a notification with the title and text at the given time.
     */
    public static void scheduleReminder(long id, String title, String text, long time) {
        AlarmManager alarmManager = (AlarmManager) Controller.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes time as wall-clock milliseconds and wakes the device. The id is
        // narrowed to int before it is passed to createBroadcastIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time,
                NotificationHelper.createBroadcastIntent((int) id, title, text, AlarmReceiver.class));
    }

    /**
     * Makes the reminder minutes the default and applies them to every favourite session.
     */
    public static void applyReminderToAll(Activity activity, final int minutes, final ReminderCallback callback) {
        // The new default is stored at once on the calling thread, while the favourites are
        // updated later on the pool.
        UserPreferences.getDefault().putInt(PREF_DEFAULT_REMINDER, minutes);
        ThreadPools.getSinglePool().execute(() -> {
            for (Event2 event : EventFavorites.getFavoriteEvents()) {
                EventFavorites.setReminder(event, minutes);
            }
            if (callback != null) {
                // The callback runs only after every favourite has been given the new minutes.
                AppUtils.runOnMainThread(callback::onReminderSet);
            }
        });
    }

    /**
     * Shows whether the item has a reminder set.
     */
    public static void setReminderIcon(ScheduleItem item, View reminder) {
        // A null item, or zero or negative minutes, shows the reminder as off.
        boolean on = item != null && item.getReminderMinutes() > 0;
        reminder.setSelected(on);
        if (reminder instanceof ImageView) {
            ((ImageView) reminder).setImageResource(on ? DrawableIds.ic_addreminder_on : DrawableIds.ic_addreminder_off);
        }
    }

    /**
     * @return the id of the device calendar entries go to (the primary visible one), -1 if none
     */
    public static int getCalendarId() {
        Cursor c = queryCalendars();
        try {
            // The first row is the target because queryCalendars sorts primary calendars first,
            // and column 0 is _ID. A null cursor, as after a permission error, gives -1.
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            CursorUtils.closeQuietly(c);
        }
    }

    public static String getAccountName() {
        Cursor c = queryCalendars();
        try {
            // Column 1 is ACCOUNT_NAME, and the same first row as in getCalendarId is used.
            return c != null && c.moveToFirst() ? c.getString(1) : null;
        } finally {
            CursorUtils.closeQuietly(c);
        }
    }

    public static Boolean isCalendarEnabled() {
        // The -1 that getCalendarId returns when no calendar is found gives false here.
        return getCalendarId() > 0;
    }

    /**
     * @return true if the calendar still holds the entry
     */
    public static boolean isCalendarEvent(long entryId) {
        Cursor c = null;
        try {
            c = resolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryId),
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.DELETED}, null, null, null);
            // The row must exist and DELETED must be 0, so an entry flagged as deleted but not yet
            // removed counts as gone. A permission failure also answers false, so callers treat
            // the entry as missing.
            return c != null && c.moveToFirst() && c.getInt(1) == 0;
        } catch (SecurityException e) {
            LogUtils.logWarning("CalendarHelper", "isCalendarEvent", e);
            return false;
        } finally {
            CursorUtils.closeQuietly(c);
        }
    }

    public static boolean isScheduled(long entryId) {
        return isCalendarEvent(entryId);
    }

    public static String getCalendarName(Context context, ScheduleItem item) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, item.getCalendarId()),
                    new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
            // An unknown calendar id or a missing permission gives an empty name rather than null.
            return c != null && c.moveToFirst() ? c.getString(0) : "";
        } catch (SecurityException e) {
            return "";
        } finally {
            CursorUtils.closeQuietly(c);
        }
    }

    public static void openCalendarEntry(Activity activity, ScheduleItem item) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, item.getCalendarEventId());
        AppUtils.startViewIntent(activity, uri.toString());
    }

    /**
     * Opens the item's calendar entry, or the calendar at today when there is no item.
     */
    public static void openEvent(Activity activity, int calendarId, ScheduleItem item, String accountName) {
        // Entry ids of 0 or less mean no entry, so the calendar opens at the current time instead.
        if (item != null && item.getCalendarEventId() > 0) {
            openCalendarEntry(activity, item);
            return;
        }
        // The URI is CalendarContract.CONTENT_URI followed by "time" and the current milliseconds,
        // which asks a calendar app to show that moment.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        AppUtils.startViewIntent(activity, builder.build().toString());
    }

    /**
     * Adds the items to the device calendar, each with its reminder, and keeps the entry ids.
     */
    public static void addToCalendar(Activity activity, final AddCallback callback, final List<? extends ScheduleItem> items) {
        // The whole loop runs on the pool, because each query and insert is a blocking
        // content-provider call.
        ThreadPools.getSinglePool().execute(() -> {
            int calendarId = getCalendarId();
            // When no calendar is found (-1), nothing is inserted, but the callback still runs.
            if (calendarId > 0) {
                for (ScheduleItem item : items) {
                    // An item whose stored entry still exists is skipped, so repeated calls add no
                    // duplicates. An item whose entry was deleted in the calendar app gets a new
                    // one.
                    if (item.getCalendarEventId() > 0 && isCalendarEvent(item.getCalendarEventId())) {
                        continue;
                    }
                    long entryId = insertEntry(calendarId, item);
                    // A failed insert (-1) leaves the item's stored ids unchanged.
                    if (entryId > 0) {
                        item.setCalendarIds(calendarId, entryId);
                    }
                }
            }
            if (callback != null) {
                AppUtils.runOnMainThread(callback::onAdded);
            }
        });
    }

    public static void addAllToCalendar(Activity activity, AddCallback callback) {
        List<ScheduleItem> items = new ArrayList<>();
        for (Event2 event : EventFavorites.getFavoriteEvents()) {
            // Each favourite is wrapped as an Event2.EventReminder so it can be passed as a
            // ScheduleItem.
            items.add(new Event2.EventReminder(event));
        }
        addToCalendar(activity, callback, items);
    }

    /**
     * Deletes the items' calendar entries and forgets their ids.
     */
    public static void removeFromCalendar(Activity activity, final RemoveCallback callback, final List<? extends ScheduleItem> items) {
        ThreadPools.getSinglePool().execute(() -> {
            for (ScheduleItem item : items) {
                long entryId = item.getCalendarEventId();
                if (entryId > 0) {
                    try {
                        resolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entryId), null, null);
                    } catch (SecurityException e) {
                        LogUtils.logWarning("CalendarHelper", "removeFromCalendar", e);
                    }
                    // The ids are reset to 0 after the delete attempt, including when it threw
                    // SecurityException, so a later add inserts a fresh entry.
                    item.setCalendarIds(0, 0);
                }
            }
            if (callback != null) {
                AppUtils.runOnMainThread(callback::onRemoved);
            }
        });
    }

    public static void removeAllFromCalendar(Activity activity, RemoveCallback callback) {
        removeFromCalendar(activity, callback, EventFavorites.getFavoriteEventItems());
    }

    /**
     * Brings the calendar in line with the favourites: with "add all" on, favourites missing from
     * the calendar are added.
     */
    public static void sync(Context context) {
        // Both null (never chose) and false skip the add; only an explicit true triggers it.
        if (Boolean.TRUE.equals(getAddAllState())) {
            addAllToCalendar(null, null);
        }
    }

    private static long insertEntry(int calendarId, ScheduleItem item) {
        Date start = item.getStartDate();
        Date end = item.getEndDate();
        // Without a start date no entry is written, and the item keeps its old ids.
        if (start == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, item.getTitle());
        values.put(CalendarContract.Events.EVENT_LOCATION, item.getLocation());
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        // A missing end gives a zero-length entry: with a start of 10:00 and no end, DTSTART and
        // DTEND both hold the 10:00 milliseconds.
        values.put(CalendarContract.Events.DTEND, (end != null ? end : start).getTime());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            Uri uri = resolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return -1;
            }
            // parseId reads the new row id from the last path segment of the returned URI.
            long entryId = ContentUris.parseId(uri);
            int minutes = item.getReminderMinutes();
            // A reminder row is added only for positive minutes, so 15 gives an alert 15 minutes
            // before the start. The entry id is returned whether or not that insert gives a row.
            if (minutes > 0) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, entryId);
                reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return entryId;
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.logWarning("CalendarHelper", "insertEntry", e);
            return -1;
        }
    }

    private static Cursor queryCalendars() {
        try {
            // Only visible calendars are listed, primary first and then by lowest _ID.
            // getCalendarId and getAccountName rely on this column order: _ID first, then
            // ACCOUNT_NAME.
            return resolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME},
                    CalendarContract.Calendars.VISIBLE + " = 1", null,
                    CalendarContract.Calendars.IS_PRIMARY + " DESC, " + CalendarContract.Calendars._ID);
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.logWarning("CalendarHelper", "queryCalendars", e);
            return null;
        }
    }

    private static ContentResolver resolver() {
        // The application context is used, so background tasks hold no activity.
        return Controller.getAppContext().getContentResolver();
    }
}
