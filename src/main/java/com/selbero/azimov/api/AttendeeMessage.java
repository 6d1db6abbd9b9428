/*
 * Holds one attendee message read from a database cursor row, as a Serializable value that only
 * the constructor fills in and that callers read through getters. The attendee_serial, timestamp
 * and message columns are copied as they are, while status is turned into a
 * LiveStreamMessage.ModerationStatus constant. The uuid, synchronised and anonymous columns keep
 * their Java defaults (null or false) when the column holds SQL NULL, and a null cursor leaves
 * every field at its default.
 */
package com.selbero.azimov.api;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.database.LiveStreamMessage;

import java.io.Serializable;

public class AttendeeMessage implements Serializable {
    private int attendeeSerial;
    private boolean anonymous;
    private String message;
    private LiveStreamMessage.ModerationStatus status;
    private String timestamp;
    private boolean synchronised;
    private String uuid;

    /**
     * Attendee message read from a database row
     * @param cursor the row to read, may be null
     */
    public AttendeeMessage(Cursor cursor) {
        if (cursor != null) {
            attendeeSerial = cursor.getInt(cursor.getColumnIndex("attendee_serial"));
            timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            message = cursor.getString(cursor.getColumnIndex("message"));
            final String statusStr = cursor.getString(cursor.getColumnIndex("status"));
            if(!TextUtils.isEmpty(statusStr)) {
                // The stored text is upper-cased before the lookup, so lower-case text in the row
                // still matches an upper-case constant name; text with no matching constant makes
                // valueOf throw IllegalArgumentException, while an empty or null column leaves
                // status null.
                status = LiveStreamMessage.ModerationStatus.valueOf(statusStr.toUpperCase());
            }
            if(!cursor.isNull(cursor.getColumnIndex("uuid"))) {
                uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            if(!cursor.isNull(cursor.getColumnIndex("synchronised"))) {
                // Only the integer 1 counts as true; 0 or any other number gives false, and
                // anonymous below follows the same rule.
                synchronised = cursor.getInt(cursor.getColumnIndex("synchronised")) == 1;
            }
            if(!cursor.isNull(cursor.getColumnIndex("anonymous"))) {
                anonymous = cursor.getInt(cursor.getColumnIndex("anonymous")) == 1;
            }
        }
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getAttendeeSerial() {
        return attendeeSerial;
    }

    public String getMessage() {
        return message;
    }

    public LiveStreamMessage.ModerationStatus getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSynchronised() {
        return synchronised;
    }
}
