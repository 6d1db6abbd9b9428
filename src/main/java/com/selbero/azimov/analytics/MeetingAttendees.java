package com.selbero.azimov.analytics;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.model.MeetingAttendee;
import com.selbero.azimov.util.CursorUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper class for tracking attendees at a meeting.
 * <p/>
 */
public class MeetingAttendees {

    /**
     * Used only if the constructor receives no serial, which it always sets.
     */
    private String meetingSerial = "-1";
    private List<MeetingAttendee> attendees = new ArrayList<>();
    /**
     * Records that the database was read once; later calls reuse the list.
     */
    private boolean loaded = false;

    public MeetingAttendees(String serial) {
        meetingSerial = serial;
    }

    /**
     * Load the attendees from the database.
     */
    private void loadAttendees() {
        // The query runs only on the first load.
        if (!loaded) {
            Cursor c = UserDataStore
                    .getInstance()
                    .getWritableDatabase()
                    .rawQuery("SELECT " + CursorUtils.toColumnList(EnumSet.allOf(MeetingAttendee.AttendeeColumn.class)) +
                                    " FROM meeting_attendee JOIN meeting_attendee_links on attendee_serial = " + MeetingAttendee.AttendeeColumn
                                    .serial +
                                    " WHERE " +
                                    "meeting_serial = ?",
                            new String[]{meetingSerial});
            while (c.moveToNext()) {
                // Loaded rows are appended after any attendees added earlier through addAttendee.
                attendees.add(new MeetingAttendee(c));
            }
            c.close();
            loaded = true;
        }
    }

    /**
     * Add an attendee at this meeting.
     *
     * @param attendee the attendee
     */
    public void addAttendee(MeetingAttendee attendee) {
        // Adding does not trigger a load, so hasAttendees sees only what is already in the list.
        attendees.add(attendee);
    }

    /**
     * Retrieve the attendees.
     *
     * @return the attendees
     */
    public List<MeetingAttendee> getAttendees() {
        loadAttendees();
        return attendees;
    }

    /**
     * Determine whether this meeting has attendees.
     *
     * @return true if there are attendees and false otherwise
     */
    public boolean hasAttendees() {
        // This does not load from the database, so it is false until a load or an add has
        // happened.
        return !attendees.isEmpty();
    }

    /**
     * Save the attendees in the meeting.
     */
    public void saveAttendees() {
        for (MeetingAttendee m : attendees) {
            // The attendee is saved before linking so the link refers to its stored serial.
            m.save();
            linkAttendee(m);
        }
    }

    /**
     * Describe the attendees by person entity.
     *
     * @return the string
     */
    public String describeAttendees() {
        loadAttendees();
        StringBuilder sb = new StringBuilder();
        for (MeetingAttendee a : attendees) {
            // One line per attendee, with a trailing newline after the last; an empty list gives
            // an empty string.
            sb.append(a.getFirstName() + " " + a.getLastName());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Link the attendee to the meeting.
     *
     * @param m the attendee
     */
    private void linkAttendee(MeetingAttendee m) {
        ContentValues cv = new ContentValues();
        cv.put("attendee_serial", m.getSerial());
        cv.put("meeting_serial", meetingSerial);
        UserDataStore
                .getInstance()
                .getWritableDatabase()
                .insertWithOnConflict("meeting_attendee_links", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
