/*
 * Stores meetings in the user data store. The meeting table holds the core fields, the
 * meeting_extra table holds free key/value pairs per meeting, and attendees are kept through a
 * MeetingAttendees collection. Getters call ensureLoaded so fields are read on first use through
 * MeetingHydrator, which joins both tables and collects extras from every joined row. save writes
 * the in-memory fields back in one transaction: it inserts a new row or updates the one with the
 * same original_id, then stores attendees and extras under the resulting serial. MeetingActions
 * adapts a meeting to ScheduleItem for calendar entries and reminder alarms.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.analytics.MeetingAttendees;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class Meeting extends DataObject {

    @SuppressWarnings("hiding")
    public static String tableName = "meeting";


    /**
     * The column order here differs from MeetingColumn's declaration order. Readers index cursors
     * by enum ordinal, so they must select columns in enum order, as columnList does, rather than
     * in table order. Because original_id is UNIQUE, save's insert fails for a meeting that is
     * already stored and falls back to an update.
     */
    public static final String createTableSql = "CREATE TABLE " + tableName +"("
            + MeetingColumn._id + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + MeetingColumn.start_time + " datatime, "
            + MeetingColumn.end_time + " datatime, "
            + MeetingColumn.location + " text,"
            + MeetingColumn.color + " text,"
            + MeetingColumn.name + " text, "
            + MeetingColumn.top_right_image + " text,"
            + MeetingColumn.description + " text,"
            + MeetingColumn.original_id + " text UNIQUE,"
            + MeetingColumn.reminder + " INTEGER DEFAULT(0),"
            + MeetingColumn.calendar_id + " INTEGER DEFAULT(0), "
            + MeetingColumn.calendar_event_id + " INTEGER DEFAULT(0) )";
    /**
     * Triggers the lazy load so the stored value is returned instead of the -1 default.
     */
    private long getCalendarEventId() {
        ensureLoaded();
        return calendarEventId;
    }
    public String getTopRightImage() {
        return topRightImage;
    }

    public String getLocation() {
        ensureLoaded();
        return location;
    }

    /**
     * Joins the qualified names of every MeetingColumn and then every MeetingExtraColumn, for
     * example meeting.name,meeting.start_time,...,meeting_extra.serial. The extra columns
     * therefore start at index 12, the number of MeetingColumn values.
     */
    private String columnList() {
        final StringBuilder sb = new StringBuilder();

        for (MeetingColumn column: MeetingColumn.values()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(column.withTableName());
        }

        for (MeetingExtraColumn column: MeetingExtraColumn.values()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(column.withTableName());
        }

        return sb.toString();
    }

    private int getCalendarId() {
        ensureLoaded();
        return calendarId;
    }
    /**
     * Declaration order is the cursor column order used by hydrateFromCursor and MeetingHydrator:
     * name is index 0, _id is index 4 and calendar_event_id is index 11. Reordering constants
     * changes every read.
     */
    public enum MeetingColumn {
        name, start_time, end_time, location, _id, original_id, color, description, top_right_image,
        reminder, calendar_id, calendar_event_id;

        public String withTableName() {
            return tableName + "." + name();
        }
    }

    private Date startDate;
    private Date endDate;
    private String color;
    private String topRightImage;

    private String description = "";
    private String location = "";

    /**
     * attendees is keyed by the serial known when the object is built; save rekeys it through
     * reattachAttendees once the stored serial is known.
     */
    private MeetingHydrator hydrator = new MeetingHydrator();
    private MeetingAttendees attendees = new MeetingAttendees("" + getSerial());
    /**
     * -1 means not yet known. While these stay -1, save leaves the reminder, calendar_id and
     * calendar_event_id columns out, so an insert takes the table default of 0 and an update keeps
     * the stored value.
     */
    private int reminderMinutes = -1;

    private int calendarId = -1;
    private long calendarEventId = -1;

    ////
    ///   MEETING EXTRAS
    ////

    public static final String createExtraTableSql =
            "CREATE TABLE meeting_extra(" +
                    "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    MeetingExtraColumn.key + " text," +
                    MeetingExtraColumn.value + " text," +
                    MeetingExtraColumn.serial + " INTEGER)";

    /**
     * Filled through buildDiscoverSql; save writes each entry as its own meeting_extra row.
     */
    private Map<String, String> extras = new HashMap<String, String>();

    public static SQLiteDatabase database() {
        return UserDataStore.getInstance().getWritableDatabase();
    }



    private int getReminderMinutes() {
        ensureLoaded();
        return reminderMinutes;
    }

    public enum MeetingExtraColumn {key,value, serial;
        public String withTableName() {
            return "meeting_extra." + name();
        }
    }

    /**
     * Looks up the local _id for an external original_id. Single quotes are doubled, so a value
     * like a'b becomes the literal 'a''b'. A null argument becomes the text null through
     * String.valueOf. Returns -1 when there is no database or the helper yields null.
     */
    public static long findIdByOriginalId(String original_id) {
        final String sql = "SELECT " + MeetingColumn._id + " FROM " + tableName + " WHERE "
                + MeetingColumn.original_id + " = '" + String.valueOf(original_id).replace("'", "''") + "'";
        final SQLiteDatabase db = database();

        final DatabaseHelper databaseHelper;
        if (db != null) {
            databaseHelper = new DatabaseHelper(db);
        } else {
            databaseHelper = null;
        }

        final Double meetingId = databaseHelper == null? null : databaseHelper.getDouble(sql);
        return meetingId == null ? -1 : meetingId.longValue();
    }
    /**
     * Keeps the external id; when the insert fails, save uses it to find the existing row.
     */
    public Meeting(String originalId) {
        super();
        originalSerial = originalId;
    }

    public Meeting(long serial) {
        super(serial);
    }

    /**
     * The cursor must be positioned on a row whose columns follow MeetingColumn order.
     */
    public Meeting(Cursor cursor) {
        hydrateFromCursor(cursor, this);
    }

    /**
     * Adapts a meeting to the ScheduleItem calendar and reminder flow. Data getters delegate to
     * the wrapped meeting, which loads itself on demand, and text getters return localized
     * strings.
     */
    public static class MeetingActions implements ScheduleItem {

        Meeting meeting;

        public MeetingActions(Meeting m) {
            this.meeting = m;
        }

        @Override
        public boolean isInCalendar() {
            // A calendar event id of 0 or -1 means no entry was recorded, so CalendarHelper is
            // asked only about positive ids.
            final long id = getCalendarEventId();
            return id > 0 && CalendarHelper.isScheduled(id);
        }

        @Override
        public long getSerial() {
            return meeting.getSerial();
        }

        @Override
        public boolean exists() {
            // Treats serial -1 as not existing; save checks the same sentinel before including
            // _id.
            return getSerial() != -1;
        }

        @Override
        public Date getStartDate() {
           return meeting.getStartDate();
        }

        @Override
        public Date getEndDate() {
            return meeting.getEndDate();
        }


        @Override
        public long getCalendarEventId() {
            return meeting.getCalendarEventId();
        }

        @Override
        public String getReminderHeading() {
            return Controller.getAppContext().getString(StringResourceIds2.meeting_reminder);
        }

        @Override
        public String getLocation() {
            return meeting.getLocation();
        }

        @Override
        public String getDescription() {
            return meeting.getDescription();
        }

        @Override
        public String getAddToCalendarTitle() {
            return Controller.getAppContext().getString(StringResourceIds2.add_this_meeting_to_calendar);
        }

        @Override
        public String getTitle() {
            return meeting.name();
        }

        @Override
        public String getRemovingAllFromCalendarText() {
            return Controller.getAppContext().getString(StringResourceIds2.removing_all_meetings_from_calendar);
        }

        @Override
        public String getApplyToAllMessage() {
            return Controller.getAppContext().getString(StringResourceIds2.reminder_apply_to_all_meetings_message);
        }

        @Override
        public String getOnlyThisItemText() {
            return Controller.getAppContext().getString(StringResourceIds2.only_this_meeting);
        }

        @Override
        public String getRemoveAllFromCalendarText() {
            return Controller.getAppContext().getString(StringResourceIds2.remove_all_meetings_from_calendar);
        }

        @Override
        public String getAddAllToCalendarText() {
            return Controller.getAppContext().getString(StringResourceIds2.add_all_meetings_to_calendar);
        }

        @Override
        public String getAllItemsText() {
            return Controller.getAppContext().getString(StringResourceIds2.all_meetings);
        }

        @Override
        public int getReminderMinutes() {
            return meeting.getReminderMinutes();
        }

        @Override
        public int getCalendarId() {
            return meeting.getCalendarId();
        }

        public String reminderText() {
            return Event2.formatDateRangeInZone(meeting.getStartDate(), meeting.getEndDate(), null);
        }

        @Override
        public boolean hasReminder() {
            // reminderMinutes is -1 before a value is known and 0 after a reset, so only positive
            // values count as a reminder.
            return meeting.getReminderMinutes() > 0;
        }

        @Override
        public boolean isStarted() {
            final Date startDate = meeting.getStartDate();
            return startDate != null && startDate.before(DateUtils2.now());
        }

        /**
         * Does nothing unless a positive reminder is stored. The alarm is always cancelled then,
         * and the reminder is reset to 0 only when resetReminder is true.
         */
        @Override
        public void cancelReminder(boolean resetReminder) {
            // hasReminder loads the meeting, so the save below writes loaded fields rather than
            // defaults.
            if (hasReminder()) {
                EventFavorites.cancelAlarm(meeting.getSerial(), meeting.name, reminderText());
                if (resetReminder) {
                    meeting.reminderMinutes = 0;
                    meeting.save();
                }
            }
        }

        public void scheduleReminder(long id, String name, String msg, long epochTime) {
            CalendarHelper.scheduleReminder(id, name, msg, epochTime);
        }

        @Override
        public void setCalendarIds(int calendarId, long calendarEventId) {
            // Loading first matters because save writes every field from memory; without it, dates
            // and names that were never loaded would be written as null.
            meeting.ensureLoaded();
            meeting.calendarId = calendarId;
            meeting.calendarEventId = calendarEventId;
            meeting.save();
        }

        @Override
        public void reset() {

        }

        @Override
        public void collapse() {

        }

        @Override
        public boolean setReminder(int minutesBefore) {

            // Always clears any existing alarm and stores 0 first, so a value of 0 or less just
            // removes the reminder and returns false.
            cancelReminder(true);

            if (minutesBefore > 0) {

                final Date startDate = meeting.getStartDate();
                if (startDate != null) {
                    // Example: 15 minutes before a 10:00 start is 15*60*1000 = 900000 ms earlier,
                    // which is 09:45. The long literals keep the multiplication in long
                    // arithmetic.
                    final long reminderTime = startDate.getTime() - (minutesBefore * 60l * 1000l);
                    // A reminder time already in the past is neither saved nor scheduled, yet the
                    // method still returns true because a start date exists.
                    if (reminderTime > System.currentTimeMillis()) {
                        meeting.reminderMinutes = minutesBefore;
                        meeting.save();

                        final String msg = reminderText();
                        scheduleReminder(meeting.getSerial(), meeting.name, msg, reminderTime);
                    }

                    return true;
                }
            }

            return false;
        }
    }

    private void hydrateFromCursor(Cursor cursor, Meeting meeting) {
        meeting.name = cursor.getString(MeetingColumn.name.ordinal());
        meeting.startDate = DatabaseHelper.getDate(cursor, MeetingColumn.start_time.ordinal());
        meeting.endDate = DatabaseHelper.getDate(cursor, MeetingColumn.end_time.ordinal());
        meeting.description = cursor.getString(MeetingColumn.description.ordinal());
        meeting.location = cursor.getString(MeetingColumn.location.ordinal());

        meeting.serial = cursor.getInt(MeetingColumn._id.ordinal());
        meeting.originalSerial = cursor.getString(MeetingColumn.original_id.ordinal());
        meeting.color = cursor.getString(MeetingColumn.color.ordinal());
        meeting.reminderMinutes = cursor.getInt(MeetingColumn.reminder.ordinal());
        meeting.calendarId      = cursor.getInt(MeetingColumn.calendar_id.ordinal());
        meeting.calendarEventId = cursor.getInt(MeetingColumn.calendar_event_id.ordinal());


        attendees.getAttendees();
    }

    /**
     * The SELECT lists MeetingColumn then MeetingExtraColumn columns and LEFT JOINs meeting_extra.
     * A meeting with n extras therefore yields n rows that repeat the meeting fields, and a
     * meeting with none yields one row whose extra columns are null.
     */
    private class MeetingHydrator extends DataObject.RowLoader {

        MeetingHydrator() {
            super("SELECT " + columnList() + " FROM " + tableName +
                    " LEFT JOIN meeting_extra on " + MeetingColumn._id.withTableName() + " = " +
                    MeetingExtraColumn.serial.withTableName() + " WHERE " + MeetingColumn._id.withTableName() + " = ?1");
        }

        @Override
        protected void readRow(DataObject dataObject, Cursor cursor) throws SQLException {

            final Meeting meeting = (Meeting) dataObject;
            meeting.name = cursor.getString(MeetingColumn.name.ordinal());
            meeting.startDate = DatabaseHelper.getDate(cursor, MeetingColumn.start_time.ordinal());
            meeting.endDate = DatabaseHelper.getDate(cursor, MeetingColumn.end_time.ordinal());
            meeting.location = cursor.getString(MeetingColumn.location.ordinal());
            meeting.serial = cursor.getInt(MeetingColumn._id.ordinal());
            meeting.originalSerial = cursor.getString(MeetingColumn.original_id.ordinal());
            meeting.color = cursor.getString(MeetingColumn.color.ordinal());
            meeting.topRightImage = cursor.getString(MeetingColumn.top_right_image.ordinal());
            meeting.description = cursor.getString(MeetingColumn.description.ordinal());
            meeting.reminderMinutes = cursor.getInt(MeetingColumn.reminder.ordinal());
            meeting.calendarId      = cursor.getInt(MeetingColumn.calendar_id.ordinal());
            meeting.calendarEventId = cursor.getInt(MeetingColumn.calendar_event_id.ordinal());

            attendees.getAttendees();

            // read extras from the joined meeting_extra columns, one per row
            final int offset = MeetingColumn.values().length;
            // The do-while handles the current row before advancing, so the first row's extra is
            // kept. Rows with a null key or value from the LEFT JOIN are dropped by
            // buildDiscoverSql.
            do {

                meeting.buildDiscoverSql(
                    cursor.getString(MeetingExtraColumn.key.ordinal() + offset),
                    cursor.getString(MeetingExtraColumn.value.ordinal() + offset)
                );

            } while (cursor.moveToNext());
        }

        @Override
        protected SQLiteDatabase openDatabase() {
            return UserDataStore.getInstance().getWritableDatabase();
        }

        @Override
        protected String buildQuery(DataObject dataObject) {
            return "hydrate( " + dataObject.getSerial() + " )";
        }
    }


    /**
     * Stores the pair only when both strings are non-empty; a repeated key replaces the earlier
     * value, so each key is kept once.
     */
    public void buildDiscoverSql(String key, String value)  {
        if (AppUtils.isNotEmpty(key) && AppUtils.isNotEmpty(value)) {
            extras.put(key, value);
        }
    }


    @Override
    public String getType() {
        return "meeting";
    }

    @Override
    public String getLinkPrefix() {
        return "m";
    }

    @Override
    public String getDefaultTitle() {
        return "/agenda_item";
    }

    @Override
    public int getStatusCode() {
        return -666;
    }

    @Override
    public String getTableName() {
        return Meeting.tableName;
    }

    @Override
    protected void load() {
        // Runs the hydrator for this serial, overwriting in-memory fields with the stored row and
        // adding its extras to the map.
        hydrator.loadInto(this);
    }

    public Date getStartDate() {
        ensureLoaded();
        return startDate;
    }

    public Date getEndDate() {
        ensureLoaded();
        return endDate;
    }

    public String getDescription() {
        ensureLoaded();
        return description;
    }

    public String getColor() {
        ensureLoaded();
        return color;
    }

    public boolean hasAttendees() {
        return attendees.hasAttendees();
    }

    /**
     * Copies the current attendees into a new collection keyed by targetAttendeeId, so they are
     * saved against the meeting's stored serial rather than the one known when the object was
     * built.
     */
    private void reattachAttendees(long targetAttendeeId) {
        final List<MeetingAttendee> list = attendees.getAttendees();
        attendees = new MeetingAttendees("" + targetAttendeeId);

        for (MeetingAttendee attendee: list) {
            attendees.addAttendee(attendee);
        }
    }

    /**
     * Writes in-memory fields without loading first, so every field should be loaded or set before
     * saving. Returns true when the insert produced a row id or a serial is known afterwards.
     */
    public boolean save() {
        final ContentValues cv = new ContentValues();
        final String start_time = DateUtils2.formatUtcDateTime(startDate);
        final String end_time = DateUtils2.formatUtcDateTime(endDate);

        cv.put(MeetingColumn.start_time.name(), start_time);
        cv.put(MeetingColumn.end_time.name(), end_time);
        cv.put(MeetingColumn.name.name(), name);
        cv.put(MeetingColumn.location.name(), description);
        cv.put(MeetingColumn.original_id.name(), originalSerial);
        cv.put(MeetingColumn.color.name(), color);
        cv.put(MeetingColumn.description.name(), description);
        cv.put(MeetingColumn.location.name(), location);
        cv.put(MeetingColumn.top_right_image.name(), topRightImage);

        if (reminderMinutes > -1) {
            cv.put(MeetingColumn.reminder.name(), reminderMinutes);
        }
        if (calendarId > -1) {
            cv.put(MeetingColumn.calendar_id.name(), calendarId);
        }
        if (calendarEventId > -1) {
            cv.put(MeetingColumn.calendar_event_id.name(), calendarEventId);
        }

        // Including _id inserts with a fixed id. If that id or the original_id already exists, the
        // insert throws and the update path below runs.
        if (serial > -1) {
            cv.put(MeetingColumn._id.name(), serial);
        }



        final SQLiteDatabase db = database();
        long id = -1;
        try {
            // The meeting row, its attendees and its extras share one transaction.
            // setTransactionSuccessful is reached only when no exception escapes, and
            // endTransaction in finally then commits or rolls back.
            db.beginTransaction();

            // Insert meeting row statement

            try {

                // Try and insert the meeting

                id = db.insertOrThrow(Meeting.tableName, null,  cv);
                serial = (int) id;

            } catch (SQLException ex) {
                // The fallback matches on original_id, so a meeting with the same external id is
                // updated in place. The _id is then read back so that later steps use the stored
                // serial.
                db.updateWithOnConflict(Meeting.tableName, cv, MeetingColumn.original_id + "=?", new String[]{originalSerial},
                        SQLiteDatabase.CONFLICT_REPLACE);

                final Cursor cursor = database().query(Meeting.tableName, new String[]{MeetingColumn._id.toString()},
                        MeetingColumn.original_id + "=?", new String[]{originalSerial}, null, null, null);

                if (cursor.moveToFirst()) {
                    serial = cursor.getInt(0);
                }

                cursor.close();

            }


            // If we've inserted successfully (or updated)
            if (id > -1 || serial > -1) {

                // Add attendees and extras
                reattachAttendees(serial);
                attendees.saveAttendees();

                if (!extras.isEmpty()) {
                    for (Map.Entry<String, String> entry : extras.entrySet()) {

                        final ContentValues extraValues = new ContentValues();
                        {
                            extraValues.put(MeetingExtraColumn.value.name(), entry.getValue());
                            extraValues.put(MeetingExtraColumn.key.name(), entry.getKey());
                            extraValues.put(MeetingExtraColumn.serial.name(), serial);
                        }

                        // meeting_extra has no unique key on key and serial, so the old row for
                        // this key is deleted first; without the delete, each save would add
                        // another row.
                        db.delete("meeting_extra", MeetingExtraColumn.key + "=? AND " + MeetingExtraColumn.serial + "=?",
                                new String[]{entry.getKey(), String.valueOf(serial)});
                        db.insertWithOnConflict("meeting_extra", null,
                                extraValues, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }

            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


        // Example: a fresh insert returning row id 7 sets serial to 7 and returns true. If the
        // insert fails and no row matches original_id, a meeting whose serial was -1 returns
        // false.
        return id >= 0 || serial >= 0;
    }


    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTopRightImage(String topRightImage) {
        this.topRightImage = topRightImage;
    }

    /**
     * Returns a new adapter on each call; the adapter keeps no state of its own besides the
     * meeting.
     */
    @Override
    public ScheduleItem createScheduleItem() {
        return new MeetingActions(this);
    }

    @Override
    public String getDetailsDisplayType() {
        return getLinkPrefix();
    }
}
