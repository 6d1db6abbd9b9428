/*
 * Stores event and attendee favorites for one profile in the SQLCipher database, keyed by serial
 * and pid. saveFavorites first drops entries with non-positive serials and incoming entries older
 * than the stored rows. It then upserts the rest in one transaction, sets or cancels reminders and
 * uploads feedback. When asked, it also deactivates active rows missing from the list. It ends by
 * posting one FavoriteChange on the EventBus. applySyncFlags maps a sync direction onto the
 * synchronised columns for these writes. toSerial and toSerialString convert between external ids
 * and local serials for each favorite type.
 */
package app.favorites;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.database.TimedItem;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class FavoriteStore {
	
	/**
	 * When includeRemote is set, saveFavorites also deactivates every active favorite of the
	 * profile whose serial is not among the saved ones.
	 */
	public static class SaveOptions {
		public boolean includeRemote;
	}
	
	/**
	 * Captured at construction and used as pid by saveFavorites and deactivateMissing.
	 * saveAttendeeFavorite reads the current database name afresh instead.
	 */
	private final String profileId;
	/**
	 * Replaced from SessionRecord inside saveFavorites if it is found closed.
	 */
	private SQLiteDatabase database;
	
    public FavoriteStore() {
        this.database = SessionRecord.getDatabase2();
        this.profileId = AppStorage.getCurrentDbName();
    }
    
    public void saveFavorite(TimedItem<Event2> favorite, int syncDirection, SaveOptions options) {
    	// A mutable list is needed because saveFavorites removes entries from the list it
    	// receives.
    	List<TimedItem<Event2>> favoriteList = new ArrayList<TimedItem<Event2>>();
    	favoriteList.add(favorite);
    	saveFavorites(favoriteList, syncDirection, options);
    }
    
    /**
     * Modifies the caller's list in place, so the list afterwards holds only the entries that were
     * actually written.
     */
    public void saveFavorites(List<TimedItem<Event2>> favoriteList, int syncDirection, SaveOptions options) {
        List<String> serials = new ArrayList<>();
        // Collects the positive serials for the query. Entries with serial 0 or below are removed,
        // so they are neither compared nor saved.
        for (Iterator<TimedItem<Event2>> iterator = favoriteList.iterator(); iterator.hasNext(); ) {
            DataObject event = iterator.next().item;
            long serial = event.getSerial();
            if (serial > 0) {
                serials.add(String.valueOf(serial));
            } else {
                iterator.remove();
            }
        }
        Cursor cursor = null;
        try {
            if (!database.isOpen()){
            	database = SessionRecord.getDatabase2();
            }
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(String.valueOf(profileId));
            selectionArgs.addAll(serials);
    		// pid comes first in the arguments, followed by one placeholder per serial. For
    		// example, serials 12 and 40 give the arguments [pid, "12", "40"].
    		cursor = database.query("EventFavorites", new String[] { "serial", "timestamp" }, "pid=? AND serial in(" + DatabaseHelper.placeholders(serials.size()) + ")", selectionArgs.toArray(new String[selectionArgs.size()]), null, null, null);
            while (cursor.moveToNext()) {
                long serial = cursor.getLong(0);
            	Date timestamp = DateUtils2.parseUtcDateTime(cursor.getString(1));
            	// A stored timestamp that fails to parse is ignored and never blocks the incoming
            	// entry.
            	if (timestamp != null) {
            		// Skip favorites that are older than the stored entry
	            	for (Iterator<TimedItem<Event2>> iterator = favoriteList.iterator(); iterator.hasNext(); ) {
	            		TimedItem<Event2> favorite = iterator.next();
            			// Example: a stored row at 10:05 and an incoming entry at 10:00 drops the
            			// incoming entry. Equal times, or an incoming entry with no timestamp, are
            			// kept.
            			if ((favorite.item.getSerial() == serial) && (favorite.timestamp != null) && (timestamp.after(favorite.timestamp))) {
            				iterator.remove();
            			}
	            	}
            	}
            }
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
        List<FavoriteChange.FavoriteChangeItem> changes = new ArrayList<>();
        try {
            // All upserts and the optional deactivation commit together. If anything throws before
            // setTransactionSuccessful, endTransaction in finally rolls the whole batch back.
            database.beginTransaction();
            for (TimedItem<Event2> timedFavorite : favoriteList) {
                Event2 favorite = timedFavorite.item;
                ContentValues values = buildValues(favorite.getSerial(), timedFavorite.position, timedFavorite.timestamp, syncDirection);
                try {
                    // If the insert raises any SQLiteException, such as when a row already exists
                    // for this serial and pid, the code falls back to updating that row.
                    database.insertOrThrow("EventFavorites", null, values);
                } catch (SQLiteException e) {
                    database.update("EventFavorites", values, "serial =? AND pid =?", new String[]{String.valueOf(favorite.getSerial()), profileId});
                }
                // A position above zero is treated as active. A reminder is set only when the
                // default reminder is positive. An inactive entry has its notifications cancelled
                // instead.
                if (timedFavorite.position > 0) {
                    int alert = CalendarHelper.getDefaultReminder();
                    if (alert > 0) {
                        EventFavorites.setReminder(favorite, alert);
                    }
                } else {
                    EventFavorites.cancelNotifications(favorite, true);
                }
                // Feedback is uploaded and a change item is recorded for every written entry,
                // whether active or not.
                EventFavorites.uploadFeedback(favorite.getSerial(), timedFavorite.position > 0);
                changes.add(new FavoriteChange.FavoriteChangeItem(favorite));
            }
            if (options != null && options.includeRemote) {
                // With no positive serial in the list, serials is empty and every active favorite
                // of the profile is deactivated.
                List<Long> serialList = deactivateMissing("EventFavorites", serials.toArray(new String[serials.size()]), syncDirection);
                // Each deactivated serial is reported through a bare Event2 built from that
                // serial.
                for (Long serial : serialList) {
                    changes.add(new FavoriteChange.FavoriteChangeItem(new Event2(serial)));
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Nothing is posted when every entry was filtered out and nothing was deactivated.
        if (changes.size() > 0) {
            EventBus.post(new FavoriteChange(changes, this));
        }
    }
    
    /**
     * Stores position as the active column, so position 3 gives active=3. The timestamp is written
     * as UTC text, and the current time is used when it is null.
     */
    private ContentValues buildValues(long serial, int position, Date timestamp, int syncDirection) {
        ContentValues values = new ContentValues();
        values.put("active", position);
        values.put("timestamp", DateUtils2.formatUtcDateTime(timestamp == null ? new Date() : timestamp));
        values.put("serial", serial);
        values.put("pid", profileId);
        applySyncFlags(values, syncDirection);
        return values;
    }

    /**
     * Direction 0 clears both flags. Direction 1 sets synchronised and leaves synchronised_ext
     * untouched. Direction 2 sets synchronised_ext and clears synchronised. Any other value adds
     * no flags.
     */
    private void applySyncFlags(ContentValues values, int syncDirection) {
        switch (syncDirection) {
        case 0:
        	values.put("synchronised_ext", 0);
            values.put("synchronised", 0);
            break;
        case 1:
            values.put("synchronised", 1);
            break;
        case 2:
            values.put("synchronised_ext", 1);
            values.put("synchronised", 0);
            break;
        }
    }
    
    /**
     * Finds the profile's active rows whose serial is not in favoriteIds, returns their serials,
     * then marks those rows inactive with the current time. Example: with active rows 5, 8 and 9
     * and favoriteIds ["8"], it returns [5, 9]. If favoriteIds is null or empty, the filter is
     * only pid and active, so every active row is selected.
     */
    private List<Long> deactivateMissing(String table, String[] favoriteIds, int syncDirection) {
        List<Long> serials = new ArrayList<>();
        String where = "pid=? AND active<>0";
        String[] whereArgs = new String[]{String.valueOf(profileId)};
        Cursor cursor = null; 
        if ((favoriteIds != null) && (favoriteIds.length > 0)) {
            where += " AND serial NOT IN(" + AppUtils.buildPlaceholders(favoriteIds.length) + ")";
            whereArgs = new String[favoriteIds.length + 1];
            whereArgs[0] = String.valueOf(profileId);
            System.arraycopy(favoriteIds, 0, whereArgs, 1, favoriteIds.length);
        }
        String[] columns = new String[]{"serial"};
        try {
            cursor = database.query(table, columns, where, whereArgs, null, null, null, null);
            while (cursor.moveToNext()) {
            	long serial = cursor.getLong(0);
                // A serial of -1 is left out of the returned list, although the update below still
                // covers its row.
                if (-1 != serial) {
                	serials.add(serial);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("active", 0);
        values.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));
        applySyncFlags(values, syncDirection);
        // Runs after the cursor is closed and reuses the query's where clause and arguments, so it
        // updates the rows the query matched.
        database.update(table, values, where, whereArgs);

        return serials;
    }
    
    /**
     * Returns -1 when the type matches no case. Otherwise it returns whatever that type's lookup
     * gives for the external id.
     */
    public long toSerial(FavoriteSyncApi.FavoriteType favoriteType, String id) {
    	long serial = -1;
    	switch (favoriteType) {
    	case event:
    		serial = Event2.serialToId(id);
    		break;
    	case index:
    		serial = EventType.lookupSerial(id);
    		break;
    	case venue:
    		serial = Venue.findSerialByName(id);
    		break;
    	case attendee:
    		serial = Attendee.findSerialByUid(id);
    		break;
    	}
        return serial;
    }
    
    /**
     * Works in the reverse direction, turning a local serial into the external id string. Returns
     * null for a type that no case handles.
     */
    public String toSerialString(FavoriteSyncApi.FavoriteType favoriteType, long serial) {
    	switch(favoriteType) {
    	case event:
    		return Event2.queryOriginalSerial(serial);
    	case index:
    		return EventType.getOriginalSerial(serial);
    	case venue:
    		return Venue.getOriginalSerial(serial);
    	case attendee:
    		return Attendee.getOriginalSerial(serial);
    	}
    	return null;
    }
    
    /**
     * Writes one attendee favorite row. For direction 1, isSync goes into synchronised; for
     * direction 2, it goes into synchronised_ext; direction 0 clears both. Any other direction
     * returns before anything is written.
     */
    public void saveAttendeeFavorite(long attendeeFavoriteSerial, int isSync, int activeState, String timestamp, int syncDirection) {
        String attendeeFavoriteStringSerial = String.valueOf(attendeeFavoriteSerial);
        ContentValues values = new ContentValues();
        switch (syncDirection) {
        case 1:
            values.put("synchronised", isSync);
            values.put("synchronised_ext", 0);
            break;
        case 0:
        	values.put("synchronised", 0);
            values.put("synchronised_ext", 0);
            break;
        case 2:
        	values.put("synchronised", 0);
            values.put("synchronised_ext", isSync);
            break;
        default:
            return;
        }
        values.put("active", activeState);
        int DB_ActivityState = AttendeeFavorites.getActiveState(Controller.getAppContext(), attendeeFavoriteSerial);
        // A result of -1 is treated as "no row yet", and the insert path writes serial and pid
        // without a timestamp. The update path sets the timestamp, using the current UTC time when
        // none was passed.
        if (DB_ActivityState == -1) {
            values.put("serial", attendeeFavoriteStringSerial);
            values.put("pid", AppStorage.getCurrentDbName());
			SessionRecord.getDatabase2().insert("AttendeeFavorites", null, values);
        } else {
            values.put("timestamp", timestamp == null ? DateUtils2.formatUtcDateTime(new Date()) : timestamp);
			SessionRecord.getDatabase2().update("AttendeeFavorites", values, "serial = ? AND pid = ?", new String[]{attendeeFavoriteStringSerial, AppStorage.getCurrentDbName()});
        }
    }

}
