package com.selbero.azimov.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.StringResourceIds2;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This should serve as a pseudo DB, returning cursors for the required
 * favourite screens
 */
public class NoteFavorites extends SessionRecord {

	/**
	 * Save the note & rating. A new record is only added if there is a note or
	 * a rating.
	 * 
	 * @param type
	 * @param serial
	 * @param editedNote
	 * @param editedRating
	 */
	public static void saveNote(String type, long serial, String editedNote, float editedRating) {

		// Notes go through getDatabase2 only; a null database ends the save without posting any
		// change event.
		final SQLiteDatabase db = getDatabase2();

		// Check if there is a database
		if ( db == null ) {
			LogUtils.logVerbose("NoteFavorites", "Error Opening Database");
			return;
		}

		// A null note is treated as empty, so the content check below sees only a trimmed string.
		if ( editedNote == null ) {
			editedNote = "";
		}

		boolean noteAdded = false;

		// Trim the notes
		editedNote = editedNote.trim();

		// Get the note as a favorite.
		NoteFavorite editedNoteFav = NoteFavorites.getNote(type, serial);

		// SQL for the insert or update
		// Add a new record if a row did not exist, only if it has content
		if ( editedNoteFav == null ) {

			// A blank note with a rating of zero or less creates no row, so empty notes are never
			// stored.
			if ( !TextUtils.isEmpty(editedNote) || editedRating > 0 ) {

				final ContentValues values = new ContentValues();

				values.put("type", type);
				values.put("serial", serial);

				values.put("pid", AppStorage.getCurrentDbName());
				values.put("note", editedNote);
				values.put("rating", editedRating);
				values.put("active", 1);

				try {

					// Insert to the database
					db.insert("NoteFavorites", null, values);
					noteAdded = true;
				} catch ( SQLException ex ) {
					LogUtils.logVerbose("NoteFavorites", "saveEditedNote: " + ex.getMessage());
				}
			}
		} else {

			// An existing row is always updated, even to an empty note and zero rating, so
			// clearing a note keeps the row and marks it unsynchronised.
			final ContentValues values = new ContentValues();

			values.put("note", editedNote);
			values.put("rating", editedRating);

			// Mark as unsynchronised
			values.put("synchronised", 0);
			values.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));
			values.put("active", 1);

			try {
				// "type IS ?" matches a null type too, where "=" would not.
				int updates = db.update("NoteFavorites", values, "pid = ? AND type IS ? AND serial = ?", new String[] { AppStorage.getCurrentDbName(), type, String.valueOf(serial) });

				LogUtils.logVerbose("NoteFavorites", "Update status " + updates);
				noteAdded = true;
			} catch ( IllegalStateException | SQLException e ) {
				LogUtils.logVerbose("NoteFavorites", "saveEditedNote: " + e.getMessage());
			}
		}

		if ( noteAdded ) {
			// Listeners are told only when an insert or update ran without an exception; an update
			// that touched no rows still counts.
			EventBus.getBus().post(new NotesChangedEvent());
		}
	}

	public static class NotesChangedEvent {
	}

	/**
	 * Get the favorite note for the given type & serial. Return null if not
	 * present.
	 * 
	 * @param type
	 * @param serial
	 * @return the note or null
	 */
	public static NoteFavorite getNote(String type, long serial) {

		NoteFavorite comment = null;

		final Cursor cursor = getDatabase2().query("NoteFavorites", new String[] { "note", "rating", "timestamp" }, "pid = ? AND type IS ? AND serial = ?", new String[] { AppStorage.getCurrentDbName(), type, String.valueOf(serial) }, null, null, null);

		if ( cursor != null ) {
			if ( cursor.moveToFirst() ) {
				comment = new NoteFavorite();
				comment.type = type;
				comment.serial = serial;
				comment.note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
				comment.rating = cursor.getFloat(cursor.getColumnIndexOrThrow("rating"));
				comment.date = DateUtils2.parseUtcDateTime(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
			}
			cursor.close();
		}

		return comment;
	}

	/**
	 * Save a note as a synchronized, existing favourite
	 * 
	 * @param type
	 * @param serial
	 * @param note
	 * @param active
	 * @param timestamp
	 */
	public static void saveSyncedNote(String type, long serial, String note, int active, String timestamp) {

		final ContentValues values = new ContentValues();

		values.put("synchronised", 1);
		values.put("active", active);
		values.put("note", note);

		// A remote ISO 8601 time is stored reformatted as UTC date time, the same format local
		// edits use.
		values.put("timestamp", timestamp == null ? DateUtils2.formatUtcDateTime(new Date()) : DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(timestamp)));

		// No comment record, insert a new one
		if ( NoteFavorites.getNote(type, serial) == null ) {

			values.put("type", type);
			values.put("serial", serial);
			values.put("pid", AppStorage.getCurrentDbName());

			// Insert to the database
			getDatabase2().insert("NoteFavorites", null, values);
		} else {

			// Update in the database
			getDatabase2().update("NoteFavorites", values, "type = ? AND serial = ? AND pid = ?", new String[] { type, Long.toString(serial), AppStorage.getCurrentDbName() });
		}
	}

	/**
	 * Count the active notes and ratings whose entity passes the check
	 * 
	 * @return the number of notes
	 */
	public static int countNotes() {

		// Get IDs to avoid loading string values
		int count = 0;
		// rating>0 AND LENGTH(rating)>0 keeps only positive, non-empty ratings; note text counts
		// when it has any length.
		Cursor cursor = getDatabase2().rawQuery("SELECT type,serial FROM NoteFavorites WHERE pid = ? AND active = 1 AND ( LENGTH(note)>0 OR ( rating>0 AND LENGTH(rating)>0 ) )", new String[] { AppStorage.getCurrentDbName() });

		while (cursor.moveToNext()) {
			String type = cursor.getString(0);
			long serial = cursor.getLong(1);

			// Get entity
			DataObject dataObject = EntityUtils.createEntity(type, serial);
			// Only notes whose entity passes existsInDatabase are counted; a type and serial with no
			// matching entity would fail at this call.
			if ( dataObject.existsInDatabase() ) {
				count++;
			}
		}

		cursor.close();

		return count;
	}

	/**
	 * Unsynchronised only notes.
	 */
	public static Cursor getUnsynchronisedNotes() {

		return getDatabase2().query("NoteFavorites", new String[] { "_id", "type", "serial", "note", "timestamp", "active" }, "pid = ? AND synchronised=0", new String[] { AppStorage.getCurrentDbName() }, null, null, null);
	}

	/**
	 * Mark notes as synchronized
	 * 
	 * @param unsynchronisedNoteIds
	 */
	public static void markNotesSynchronised(List<Integer> unsynchronisedNoteIds) {

		final ContentValues values = new ContentValues();

		values.put("synchronised", 1);

		// Update in the database
		getDatabase2().update("NoteFavorites", values, "_id IN (" + TextUtils.join(",", unsynchronisedNoteIds) + ") AND pid = ?", new String[] { AppStorage.getCurrentDbName() });
	}

	/**
	 * Return a list of events that have favorite notes
	 */
	public static CursorLoader getEventNotes(Context context, String[] filters) {
		String serials = getNoteSerials("event");
		return EventFavorites.queryFavoritesLoader(context, serials, filters);
	}

	/**
	 * Get event type notes
	 * 
	 * @param context
	 * @param filters
	 */
	public static CursorLoader getEventTypeNotes(Context context, String[] filters) {
		String serials = getNoteSerials("event_type");
		return EventTypeFavorites.getEventTypes(context, serials, filters);
	}

	/**
	 * Get venue notes
	 * 
	 * @param context
	 * @param filters
	 */
	public static CursorLoader getVenueNotes(Context context, String[] filters) {
		String serials = getNoteSerials("venue");
		return VenueFavoritesDao.getVenueQuery(context, serials, filters);
	}

	/**
	 * Get attendee notes
	 * 
	 * @param context
	 * @param filters
	 */
	public static CursorLoader getAttendeeNotes(Context context, String[] filters) {
		String serials = getNoteSerials("attendee");
		return Attendee.queryByFilters(context, -1, serials, null);
	}

	/**
	 * Get a comma separated list of serials of the given type that have a
	 * note or rating
	 * 
	 * @param type
	 */
	public static String getNoteSerials(String type) {
		
		// The filter matches the one in countNotes, but without the per entity check, so serials
		// of missing entities are still listed.
		Cursor cursor = getDatabase2().query("NoteFavorites", new String[] { "serial" }, "pid = ? AND active = 1 AND type IS ? AND ( length(note)>0 OR ( rating>0 AND length(rating)>0 ) )", new String[] { AppStorage.getCurrentDbName(), type }, null, null, null);

		StringBuilder serials = new StringBuilder();

		while (cursor.moveToNext()) {

			// A comma is added only between values, so no notes give an empty string, which
			// callers paste into an IN clause.
			if ( serials.length() != 0 ) {
				serials.append(",");
			}

			serials.append(cursor.getString(0));
		}

		cursor.close();
		return serials.toString();
	}

	/**
	 * Get a cursor of the notes for events, event types, attendees and venues.
	 * 
	 * @param context
	 * @param readOnly
	 *            also include records without a note or rating
	 * @param unsyncedOnly
	 *            either show all contents or unsynced only
	 */
	public static Cursor getNotesQuery(Context context, boolean readOnly, boolean unsyncedOnly) {

		SQLiteDatabase db = getDatabase2();

		// Basic parameters, by default only active favourites currently
		String params = " AND active =1 AND pid = '" + AppStorage.getCurrentDbName() + "' ";

		// Only records with a note or a rating
		if ( !readOnly ) {
			params += " AND  ( length(note)>0 OR ( rating>0 AND length(rating)>0 ) ) ";
		}

		// only unsynced
		if ( unsyncedOnly ) {
			params += " AND synchronised = 0";
		}

		// Get all the event serials for favourites
		final String[] columns = new String[] { "serial" };
		final String[] selectionArgs = new String[] { "event" };

		final Cursor cursorServers = getDatabase2().query("NoteFavorites", columns, "type IS ? " + params, selectionArgs, null, null, null);

		String query = "";

		while (cursorServers.moveToNext()) {

			long serial = cursorServers.getLong(cursorServers.getColumnIndexOrThrow("serial"));
			// Add query only if the event exists
			Cursor cursorServer = DatabaseManager.getOpenDatabase().query("event", new String[] {}, "serial = ? ", new String[] { String.valueOf(serial) }, null, null, null);

			while (cursorServer.moveToNext()) {
				if ( TextUtils.isEmpty(query) ) {
					query += "SELECT";
				} else {
					query += " UNION SELECT";
				}

				query += " *,  '' AS event_type_category, '' AS catOrder FROM NoteFavorites";
				query += " WHERE type  IS 'event'";
				query += " AND serial = " + serial + "";
				query += params;
			}

			cursorServer.close();
		}

		cursorServers.close();

		// Event type notes, with their category
		final Cursor cursorLocations = getDatabase2().query("NoteFavorites", new String[] { "serial" }, "type IS ?" + params, new String[] { "event_type" }, null, null, null);

		while (cursorLocations.moveToNext()) {

			// The serial from the favorite itself
			long serial = cursorLocations.getLong(cursorLocations.getColumnIndexOrThrow("serial"));
			String subQuery = "SELECT ";
			subQuery += " c.name AS event_type_category, c.sort_order AS sort";
			subQuery += " FROM event_type AS t";
			subQuery += " LEFT JOIN event_type_event_type_category_links AS l";
			subQuery += " ON t.serial = l.event_type";
			subQuery += " LEFT JOIN event_type_category AS c";
			subQuery += " ON c.serial= l.event_type_category";
			subQuery += " WHERE t.serial = " + serial;

			Cursor cursor = DatabaseManager.getOpenDatabase().rawQuery(subQuery);

			// If a category was found
			if ( cursor.moveToFirst() ) {

				// Pick up name and sort order
				String category = cursor.getString(cursor.getColumnIndexOrThrow("event_type_category"));
				String sort = cursor.getString(cursor.getColumnIndexOrThrow("sort"));

				cursor.close();

				if ( TextUtils.isEmpty(category) ) {
					category = "";
				}

				if ( TextUtils.isEmpty(sort) ) {
					sort = "";
				}



				if ( TextUtils.isEmpty(query) ) {
					query += "SELECT";
				} else {
					query += " UNION SELECT";
				}

				// The category name is escaped because it comes from data, while the sort value is
				// quoted as is.
				query += " *, " + DatabaseUtils.sqlEscapeString(category) + " AS event_type_category,";
				query += " '" + sort + "' AS catOrder FROM NoteFavorites";
				query += " WHERE type  IS 'event_type'";
				query += " AND serial = " + serial + "";
				query += params;

			} else {
				cursor.close();
			}
		}

		cursorLocations.close();

		// Get all the attendee serials for favourites
		final Cursor cursorAttendees = getDatabase2().query("NoteFavorites", new String[] { "serial" }, "type IS ?" + params, new String[] { "attendee" }, null, null, null);

		while (cursorAttendees.moveToNext()) {

			// The serial from the favorite itself
			long serial = cursorAttendees.getLong(cursorAttendees.getColumnIndexOrThrow("serial"));

			// Add query
			if ( TextUtils.isEmpty(query) ) {
				query += "SELECT";
			} else {
				query += " UNION SELECT";
			}

			query += " *,  '' AS event_type_category, '' AS catOrder FROM NoteFavorites";
			query += " WHERE type  IS 'attendee'";
			query += " AND serial = " + serial + "";
			query += params;

		}

		cursorAttendees.close();

		// Get all the venue serials for favourites, only if the venue exists
		final Cursor cursorVenues = getDatabase2().query("NoteFavorites", new String[] { "serial" }, "type IS ?" + params, new String[] { "venue" }, null, null, null);

		while (cursorVenues.moveToNext()) {

			// The serial from the favorite itself
			long serial = cursorVenues.getLong(cursorVenues.getColumnIndexOrThrow("serial"));

			Cursor cursorServer = DatabaseManager.getOpenDatabase().query("venue", new String[] { "original_serial" }, "serial = ? ", new String[] { String.valueOf(serial) }, null, null, null);

			while (cursorServer.moveToNext()) {

				// Add query
				if ( TextUtils.isEmpty(query) ) {
					query += "SELECT";
				} else {
					query += " UNION SELECT";
				}

				// Venue parts name the column venue_category, not event_type_category; the UNION
				// lines up columns by position, so this name has no effect.
				query += " *, '' AS venue_category, '' AS catOrder FROM NoteFavorites";
				query += " WHERE type  IS 'venue'";
				query += " AND serial = " + serial + "";
				query += params;

			}

			cursorServer.close();
		}

		cursorVenues.close();

		// Order by type -> category, no additional favorites at this point
		String order = " ORDER BY type, catOrder, rating, timestamp DESC";

		Cursor cursor = null;
		if ( TextUtils.isEmpty(query) ) {
			// With no parts the query still returns a cursor with the NoteFavorites columns and
			// zero rows, so callers need no null check.
			cursor = db.rawQuery("SELECT * FROM NoteFavorites WHERE 1 = 0", null);
		} else {
			cursor = db.rawQuery(query + order, null);
		}

		return cursor;

	}

	public static void shareNotes(final Activity c, NoteFavorite... noteFavorites) {

		if ( c == null ) {
			return;
		}

		// App name
		String subject = c.getString(StringResourceIds2.export_note_subject);
		subject += " " + c.getString(StringResourceIds2.app_name);
		StringBuilder sb = new StringBuilder();

		for ( final NoteFavorite noteFavorite : noteFavorites ) {
			final DataObject dataObject = EntityUtils.createEntity(noteFavorite.type, noteFavorite.serial);

			// add title
			sb.append(dataObject.name());
			sb.append("\n");

			// add event time
			if ( dataObject instanceof Event2 ) {

				Event2 event = (Event2) dataObject;

				sb.append(event.getDisplayTime());
				sb.append("\n");
			}

			// If a rating, add
			if ( noteFavorite.rating > 0 ) {
				sb.append(c.getString(StringResourceIds2.export_note_body_my_rating));
				sb.append(" ");
				sb.append(noteFavorite.rating);
				sb.append("\n");
			}

			// Append text to message body
			if ( !TextUtils.isEmpty(noteFavorite.note) ) {
				sb.append(c.getString(StringResourceIds2.export_note_body_my_notes));
				sb.append(" ");
				sb.append(noteFavorite.note);
				sb.append("\n");
			}

			sb.append("\n");
		}

		AppUtils.sendEmail(c, null, subject, sb.toString(), null, null);

	}

	/**
	 * Share all notes
	 * 
	 * @param activity
	 */
	public static void shareAllNotes(final Activity activity) {
		Cursor cursor = getNotesQuery(activity, false, false);
		// The array is sized from the row count, so each row fills exactly one slot.
		NoteFavorite[] notes = new NoteFavorite[cursor.getCount()];
		int noteCount = 0;

		while (cursor.moveToNext()) {

			NoteFavorite noteFavorite = new NoteFavorite();
			noteFavorite.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
			// Serials are read as int here, so values beyond the int range are cut short.
			noteFavorite.serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
			noteFavorite.rating = cursor.getFloat(cursor.getColumnIndexOrThrow("rating"));
			noteFavorite.note = cursor.getString(cursor.getColumnIndexOrThrow("note"));

			notes[noteCount] = noteFavorite;
			noteCount++;

		}

		cursor.close();

		shareNotes(activity, notes);

	}

	/**
	 * Set of vars specific to notes
	 * 
	 */
	public static class NoteFavorite {

		public String type = "";
		public long serial = -1l;
		public String note = "";
		public float rating = 0f;
		public Date date;

		@Override
		public String toString() {

			// The note is cut to at most 15 characters; a null date goes to the formatter as is.
			return type + " " + serial + " " + DateUtils2.formatUtcDateTime(date) + " " + note.substring(0, Math.min(note.length(), 15));
		}
	}

}
