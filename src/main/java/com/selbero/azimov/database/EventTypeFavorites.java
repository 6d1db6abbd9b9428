package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.RankedFavoriteHandler;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class should serve as a pseudo DB, returning cursors for the required
 * favourite screens
 * 
 * <pre>
 * active 0=deleted, 1 or more=added (rank)
 * synchronised 0=not synchronised, 1=synchronised
 * </pre>
 */
public class EventTypeFavorites extends SessionRecord {

	/**
	 * Get a list of {@link EventType} from the database, sorted by rank tiers
	 * 
	 * @param ranks
	 *            the number of rank tiers
	 */
	public static CursorLoader getTieredEventTypes(Context context, String[] filters, int ranks) {
		// A ranks of zero or less leaves the list empty, so no tier columns are added and ordering
		// falls back to group, sort order and name.
		ArrayList<String> tiers = new ArrayList<String>(ranks);

		// Tier i+1 holds the serials whose active value equals i+1, so with ranks 3 the tiers are
		// the serials at active 1, 2 and 3, in that order.
		for ( int i = 0; i < ranks; i++ ) {
			tiers.add(getSerialsByActive(i + 1));
		}

		String[] tierArray = ArrayUtils.toStringArray(tiers);

		// The favourite subquery limits rows to serials with any active value for this pid; the
		// tier lists only decide ordering inside that set.
		return getTieredEventTypesQuery(context, getFavoriteColumns(), filters, tierArray);
	}

	/**
	 * Get a list of {@link EventType} from the database
	 * 
	 * @param favStatus
	 *            comma separated serials or a sub query returning serials
	 * @param filters
	 *            allowed details display types
	 */
	public static CursorLoader getEventTypes(Context context, String favStatus, String[] filters) {

		QueryBuilder sb = new QueryBuilder();
		sb.append("SELECT DISTINCT " + EventType.getColumns().joinNames() + " FROM event_type");

		sb.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		sb.append(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

		// favStatus is pasted in as is, so it must be a non-empty comma separated list or a
		// subquery; an empty string yields "IN ()".
		sb.append(" WHERE event_type.serial IN (" + favStatus + ") ");

		// An empty filter array skips the display type check here, so every display type is
		// allowed.
		if ( filters.length > 0 ) {
			sb.append(" AND event_type.details_display_type IN ('" + TextUtils.join("','", filters) + "')");
		}

		// The category joins can give one row per category link; grouping by serial keeps one row
		// per event type, with the group and category taken from an arbitrary linked row.
		sb.append(" GROUP BY event_type.serial");
		sb.append(" ORDER BY event_type_event_type_category_links.group_name, event_type_category.sort_order, event_type_category.name, event_type.sort_order, event_type.name_index COLLATE NOCASE, event_type.name COLLATE NOCASE");

		return new CursorLoader(context, sb);
	}

	/**
	 * Get a tiered cursor loader of event types
	 * 
	 * @param favStatus
	 *            comma separated serials or a sub query returning serials
	 * @param filters
	 *            allowed details display types
	 * @param tiers
	 *            serial lists, one for each tier
	 */
	public static CursorLoader getTieredEventTypesQuery(Context context, String favStatus, String[] filters, String[] tiers) {

		QueryBuilder sb = new QueryBuilder();
		sb.append("SELECT DISTINCT " + EventType.getColumns().joinNames());

		for ( int i = 0; i < tiers.length; i++ ) {
			// Each tierN column is 1 when the serial is in that tier's list and 0 otherwise, so it
			// can be sorted on; an empty tier list gives "IN ()".
			sb.append(", event_type.serial IN (" + tiers[i] + ") tier" + (i + 1));
		}

		sb.append(" FROM event_type");

		sb.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		sb.append(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

		sb.append(" WHERE event_type.serial IN (" + favStatus + ") ");
		// Unlike getEventTypes, the filter is always applied, so an empty filter array gives "IN
		// ('')" and matches only an empty display type.
		sb.append(" AND event_type.details_display_type IN ('" + TextUtils.join("','", filters) + "')");
		sb.append(" GROUP BY event_type.serial");

		sb.append(" ORDER BY ");

		// Tiers sort descending so tier1 members come first, then tier2, and so on; each entry
		// ends with ", " because at least the sort order column always follows.
		for ( int i = 0; i < tiers.length; i++ ) {
			sb.append("tier" + (i + 1) + " DESC, ");

		}

		// The group name only orders rows when the auto header is shown, keeping rows of one
		// header together.
		if ( ConfigValues.favoritesIndexShowAutoHeader() ) {
			sb.append("event_type_event_type_category_links.group_name, ");
		}

		sb.append("event_type.sort_order, ");

		sb.append("event_type.name_first COLLATE NOCASE, event_type.name_last COLLATE NOCASE");

		return new CursorLoader(context, sb);
	}

	/**
	 * Get a comma separated list of event type serials which have the given
	 * rank
	 * 
	 * @param rank
	 *            this is an allowed priority of the favourite
	 */
	public static String getSerialsByActive(int rank) {

		// Rows are matched on active and the current pid, so only this profile's ranks are
		// included.
		final SQLiteDatabase db = SessionRecord.getDatabase2();

		final String[] columns = new String[] { "serial" };
		String where = "active=? AND pid=?";
		final String[] selectionArgs = new String[] { String.valueOf(rank), AppStorage.getCurrentDbName() };

		// Do the query
		final Cursor cursor = db.query("IndexFavorites", columns, where, selectionArgs, null, null, null);
		// The cursor is closed right after joining, so the returned string is the only result
		// kept.
		String rankList = UserDataStore.joinColumn(cursor);

		cursor.close();

		return rankList;
	}

	/**
	 * Unsynchronised only favourites.
	 */
	public static Cursor getUnsynchronisedFavorites() {

		return getDatabase2().query("IndexFavorites", new String[] { "_id", "serial", "timestamp", "active" }, "pid = ? AND synchronised=0", new String[] { AppStorage.getCurrentDbName() }, null, null, null);
	}

	/**
	 * Unsynchronised only favourites, external usage only.
	 */
	public static Cursor getUnsynchronisedExtFavorites() {

		return getDatabase2().query("IndexFavorites", new String[] { "_id", "serial", "timestamp", "active" }, "pid = ? AND synchronised_ext=0", new String[] { AppStorage.getCurrentDbName() }, null, null, null);
	}

	/**
	 * A string used to fetch favourite status from the db
	 * 
	 */
	public static String getFavoriteColumns() {

		return UserDataStore.queryJoinedColumn("IndexFavorites", "serial", "pid", "active");
	}

	/**
	 * given a serial, select the active status
	 * 
	 */
	public static int getActiveStatus(long serial) {

		int active = 0;

		// Rows with active 0 are skipped, so a cleared favourite and a missing row both return 0.
		final Cursor cursor = getDatabase2().query("IndexFavorites", new String[] { "active" }, "serial = ? AND pid = ? AND active <> 0", new String[] { Long.toString(serial), AppStorage.getCurrentDbName() }, null, null, null);

		if ( cursor.moveToFirst() ) {
			active = cursor.getInt(0);
		}

		cursor.close();

		return active;
	}

	/**
	 * Check if the given, single serial is a favorite
	 * 
	 * @param serial
	 *            the event type serial
	 */
	public static boolean isFavorite(Context context, long serial) {

		// Any rank of 1 or more counts as a favourite; this reads through the legacy database
		// rather than getDatabase2.
		final Cursor cursor = getLegacyDatabase(context).query("IndexFavorites", new String[] { "serial" }, "serial = ? AND pid = ? AND active >= 1", new String[] { Long.toString(serial), AppStorage.getCurrentDbName() }, null, null, null);
		final boolean isFavorite = cursor.moveToFirst();
		cursor.close();
		return isFavorite;
	}
	
	

	/**
	 * Remove the favourite status from the given event type
	 */
	public static void clearFavorite(EventType eventType) {
		// The row is kept with active 0 rather than deleted, so the removal itself is marked
		// unsynchronised on both channels and can still be sent.
		final ContentValues values = new ContentValues();
		values.put("active", "0");
		values.put("synchronised", "0");
		values.put("synchronised_ext", "0");
		values.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));

		// Update the active status
		getDatabase2().update("IndexFavorites", values, "serial = ? AND pid = ?", new String[] { String.valueOf(eventType.getSerialValue()), AppStorage.getCurrentDbName() });

	}

	/**
	 * Get the active state for the given favourite. Return null if no result
	 * 
	 * @param serial
	 *            the event type serial
	 * @return the active value or null if no result
	 */
	public static Integer getFavoriteActive(Context context, long serial) {

		Integer active = null;

		final Cursor cursor = getLegacyDatabase(context).query("IndexFavorites", new String[] { "active" }, "serial = ? AND pid = ?", new String[] { Long.toString(serial), AppStorage.getCurrentDbName() }, null, null, null);

		if ( cursor != null ) {
			// With more than one row for the same serial and pid, the value from the last row read
			// wins.
			while ( cursor.moveToNext() ) {
				active = cursor.getInt(0);
			}

			cursor.close();
		}

		return active;
	}

	/**
	 * Save the given event as a favorite status.
	 * 
	 * @param destinationColumn
	 *            the column to set sync status in (normal or external)
	 * @param sync
	 *            status
	 * @param active
	 *            status
	 * @param editTime
	 *            edit time from remote favourite
	 */

	public static void saveFavorite(EventType eventType, int sync, int active, String editTime, String destinationColumn) {

		final Context appContext = Controller.getAppContext();
		final String eventTypeSerial = String.valueOf(eventType.getSerialValue());

		final ContentValues values = new ContentValues();

		// Sync status - valid for normal and external values
		values.put(destinationColumn, sync);
		// Every save resets the external flag, even when destinationColumn is synchronised_ext;
		// the caller then sets it again where needed.
		values.put("synchronised_ext", 0);

		// active primary value
		values.put("active", active);

		// If no favourite record yet, insert new
		if ( EventTypeFavorites.getFavoriteActive(appContext, eventType.getSerialValue()) == null ) {

			// if not synced to remote at all
			if ( sync == 0 ) {
				// Index tags are set only for a new local favourite, not for one that arrived
				// already synced.
				AbstractAirshipTags tags = ProductBase.getInstance().getComponent(AbstractAirshipTags.class);
				tags.setIndexTags(eventType);
			}

			// Inserts set no timestamp here, so the row takes whatever default the table defines.
			values.put("serial", eventTypeSerial);
			values.put("pid", AppStorage.getCurrentDbName());
			values.put("name", eventType.name());

			// Insert to the database
			getLegacyDatabase(appContext).insert("IndexFavorites", null, values);
		} else {

			// timestamp for update, but retain the remote one if it came in
			values.put("timestamp", editTime == null ? DateUtils2.formatUtcDateTime(new Date()) : editTime);

			// Update to the database
			getLegacyDatabase(appContext).update("IndexFavorites", values, "serial = ? AND pid = ?", new String[] { eventTypeSerial, AppStorage.getCurrentDbName() });
		}
	}

	/**
	 * Set the external synch status of the given event
	 * 
	 * @param sync
	 *            the external sync status
	 */
	private static void setExtSynchronised(EventType eventType, int sync) {

		final long serial = eventType.getSerialValue();

		final ContentValues values = new ContentValues();

		values.put("synchronised_ext", sync);

		getDatabase2().update("IndexFavorites", values, "serial = ? AND pid = ?", new String[] { String.valueOf(serial), AppStorage.getCurrentDbName() });
	}

	/**
	 * Add an event type as a favourite, with the given active status.
	 * 
	 * @param sync
	 *            the sync status
	 * @param active
	 *            the active status
	 * @param editTime
	 *            edit time from remote favourite, or null for now
	 */
	public static void addFavoriteWithStatus(EventType eventType, int sync, int active, String editTime) {

		saveFavorite(eventType, sync, active, editTime, "synchronised");
	}

	/**
	 * Add a favorite type directly.
	 * 
	 * @param externalSync
	 *            the sync status to store
	 * @param active
	 *            the active status
	 * @param editTime
	 *            edit time from remote favourite
	 * @param ranks
	 *            0 adds it unsynchronised, 1 stores the sync status, 2 stores
	 *            it as external sync status
	 */
	public static void addFavoriteSynced(EventType eventType, int externalSync, int active, String editTime, int ranks) {

		// short cut for normal situation
		if ( ranks == 0 ) {
			EventTypeFavorites.addFavoriteWithStatus(eventType, 0, active, editTime);
			return;
		}

		// Values other than 0, 1 and 2 save nothing.
		switch (ranks) {

			case (1): {
				saveFavorite(eventType, externalSync, active, editTime, "synchronised");
				break;
			}

			case (2): {
				saveFavorite(eventType, externalSync, active, editTime, "synchronised_ext");
				// The save above resets synchronised_ext to 0 after writing it, so this second
				// update is what leaves the external sync value stored.
				EventTypeFavorites.setExtSynchronised(eventType, externalSync);
				break;
			}
		}

	}

	/**
	 * Update the active status of the given favorite
	 * 
	 * @param active
	 *            the new active status
	 */
	public static void updateFavoriteActive(Context context, EventType eventType, int active) {

		final ContentValues values = new ContentValues();

		values.put("active", Integer.valueOf(active));
		values.put("synchronised", "0");
		values.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));

		// Update the active status
		getLegacyDatabase(context).update("IndexFavorites", values, "serial = ? AND pid = ?", new String[] { String.valueOf(eventType.getSerialValue()), AppStorage.getCurrentDbName() });
	}

	/**
	 * Add as a favourite, unsynchronised and active
	 */
	public static void addFavorite(EventType item) {

		addFavoriteWithStatus(item, 0, 1, null);
	}

	/**
	 * Cycle the favorite status
	 * 
	 * @param eventType
	 *            The favorite to cycle
	 * @param currentStatus
	 *            The current favorite status
	 * @return The new favorite status
	 */
	public static int cycleFavoriteStatus(Context context, EventType eventType, int currentStatus) {

		// With maxRank 4, statuses step 0, 1, 2, 3 and then back to 0; a maxRank of zero throws an
		// ArithmeticException.
		int newFavoriteStatus = (currentStatus + 1) % RankedFavoriteHandler.maxRank();

		// Now remove the status
		if ( newFavoriteStatus == 0 ) {

			// Ranks above 1 only update, so the row must already exist from the step to 1; the
			// insert happens only in addFavorite.
			clearFavorite(eventType);
		} else if ( newFavoriteStatus == 1 ) {

			addFavorite(eventType);

		} else {
			updateFavoriteActive(context, eventType, newFavoriteStatus);
		}

		return newFavoriteStatus;

	}

	/**
	 * Mark all the provided event types as synchronized
	 * 
	 * @param ids
	 *            the record ids
	 */
	public static void markEventTypesSynchronised(Collection<Integer> ids) {

		final ContentValues values = new ContentValues();

		values.put("synchronised", 1);

		// Update to the database
		getDatabase2().update("IndexFavorites", values, "_id IN (" + TextUtils.join(",", ids) + ") AND pid = ?", new String[] { AppStorage.getCurrentDbName() });
	}

}
