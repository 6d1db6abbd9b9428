/*
 * Holds one row of the meeting_attendee table, keyed by a string serial. Names are fetched by
 * serial on the first getter call. save writes the row with replace-on-conflict and derives a
 * serial from the names when none is set.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.database.UserDataStore;

import net.sqlcipher.database.SQLiteDatabase;

public class MeetingAttendee {

    /**
     * Set after the first lookup, even when no row matched, so load queries at most once per
     * object.
     */
    private boolean loaded;

    public static final String createTableSql = "CREATE TABLE meeting_attendee (" +
            AttendeeColumn.first_name + " text, " +
            AttendeeColumn.last_name + " text," +
            AttendeeColumn.serial + " integer PRIMARY KEY)";

    private String firstName = "";
    private String lastName = "";
    /**
     * -1 marks an attendee without a serial; save replaces it with computeSerial.
     */
    private String serial = "-1";

    /**
     * Reads columns by AttendeeColumn ordinal, so the cursor must list first_name, last_name and
     * serial in that order.
     */
    public MeetingAttendee(Cursor cursor) {
        firstName = cursor.getString(AttendeeColumn.first_name.ordinal());
        lastName = cursor.getString(AttendeeColumn.last_name.ordinal());
        serial = cursor.getString(AttendeeColumn.serial.ordinal());
    }


    public MeetingAttendee() {}

    public String getFirstName() {
        load();
        return firstName;
    }

    public String getLastName() {
        load();
        return lastName;
    }

    public String getSerial() {
        return serial;
    }

    public enum AttendeeColumn {
        first_name, last_name, serial;
    }

    /**
     * Built from the concatenated names, so equal full names, or splits such as "ab"+"c" and
     * "a"+"bc", get the same serial and share one row.
     */
    private String computeSerial() {
        return "" + (firstName + lastName).hashCode();
    }

    private SQLiteDatabase database() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    private void load() {
        if (loaded) {
            return;
        }

        final AttendeeColumn[] values = AttendeeColumn.values();
        String[] columns = new String[values.length];
        for (int i=0; i < values.length; i++) {
            columns[i] = values[i].name();
        }

        final Cursor cursor = database().query("meeting_attendee",
                columns,
                MeetingAttendee.AttendeeColumn.serial + " = ?",
                new String[] {
                        serial
                },
                null, null, null);

        if (cursor.moveToNext()) {
            lastName = cursor.getString(MeetingAttendee.AttendeeColumn.last_name.ordinal());
            firstName = cursor.getString(MeetingAttendee.AttendeeColumn.first_name.ordinal());
        }
        cursor.close();

        loaded = true;
    }

    public boolean save() {
        final ContentValues cv = new ContentValues();
        cv.put(AttendeeColumn.first_name.name(), firstName);
        cv.put(AttendeeColumn.last_name.name(), lastName);

        if ("-1".equals(serial)) {
            serial = computeSerial();
        }

        cv.put(AttendeeColumn.serial.name(), serial);

        // CONFLICT_REPLACE overwrites any row with the same serial. The result is true only when
        // the returned row id is positive, and because serial is the integer primary key, that row
        // id is the serial value itself.
        final long id  = database().insertWithOnConflict("meeting_attendee",
                null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        return id > 0;
    }
}
