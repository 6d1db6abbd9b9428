package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.RankedFavoriteHandler;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.venuecolumns.VenueDisplayColumns;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.QueryBuilder;

import app.info.ProductBase;

import java.util.Collection;
import java.util.Date;

/**
 * Helper class to map user favorites DB queries to objects and data
 */
public class VenueFavoritesDao extends SessionRecord {


    /**
     * Query to match favorites and static data
     *
     * @return the query
     */
    public static String getIndexSql() {
       return UserDataStore.queryJoinedColumn("VenueFavorites", "serial", "pid", "active");
    }

    /**
     * @return {@link Cursor} containing the venue favorites that have NOT been synchronised.
     */
    public static Cursor queryUnsynchronised() {
        // Only rows for the current database name (pid) whose synchronised flag is still 0 are
        // returned; the caller owns the cursor and must close it.
        return getDatabase2().query("VenueFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND synchronised" + "=0",
                new String[]{AppStorage.getCurrentDbName()},
                null,
                null,
                null);
    }

    /**
     * @return {@link Cursor} containing the venue favorites that have NOT been synchronised externally.
     */
    public static Cursor queryUnsynchronisedExt() {
        // Same as queryUnsynchronised but keyed on the synchronisedext flag, so the two sync
        // channels are tracked independently.
        return getDatabase2().query("VenueFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND " + "synchronisedext" + "=0",
                new String[]{AppStorage.getCurrentDbName()},
                null,
                null,
                null);
    }

    /**
     * Returns the active field for a given favorite id
     *
     * @param context Android context
     * @param serial  Serial of the venue to look for in the favorites DB
     * @return the active value of the venue, or null if it can't be found in the favorites DB
     */
    public static Integer getActive(Context context, long serial) {
        Cursor cursor = getDatabase2().query("VenueFavorites",
                new String[]{"active"},
                "serial = ? AND pid = ?",
                new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                null,
                null,
                null);
        Integer active = null;
        if (cursor != null) {
            // If several rows matched, the last one read wins; no row leaves active as null, which
            // callers treat as "not stored yet".
            while (cursor.moveToNext()) {
                active = cursor.getInt(0);
            }
            cursor.close();
        }
        return active;
    }

    /**
     * Only rows with active of 1 or more count as favorites; a row kept with active 0 marks a
     * removed favorite.
     */
    public static boolean isFavorite(Context context, long serial) {
        Cursor cursor =
                getDatabase2().query("VenueFavorites",
                        new String[]{"serial"},
                        "serial = ? AND pid = ? AND active >= 1",
                        new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                        null,
                        null,
                        null);
        // The cursor is used without a null check, unlike getActive.
        boolean isFavorite = cursor.moveToFirst();
        cursor.close();
        return isFavorite;
    }

    /**
     * Returns the stored ranking level, or 0 when the venue has no row or its row is inactive.
     */
    public static int getActiveState(long serial) {
        Cursor cursor =
                getDatabase2().query("VenueFavorites",
                        new String[]{"active"},
                        "serial = ? AND pid = ? AND active <> 0",
                        new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                        null,
                        null,
                        null);
        int activeState = 0;

        if (cursor.moveToFirst()) {
            activeState = cursor.getInt(0);
        }
        cursor.close();
        return activeState;
    }

    // -----------------------------------------------
    // Write methods
    // -----------------------------------------------

    /**
     * Add a venue to the favorites database with an initial state of active
     *
     * @param venue to add
     */
    public static void addFavorite(Venue venue) {
        // Both sync flags start at 0 so the new favorite is picked up by both unsynchronised
        // queries.
        saveFavorite(venue, 0, 0, 1, null);
    }

    /**
     * Generic update entries in the favorites database
     *
     * @param venue     to update
     * @param fromSync  sync value to store
     * @param toSync    active value to store
     * @param timestamp timestamp
     * @param activeid  which sync columns to set: 0 resets both, 1 sets synchronised, 2 sets
     *                  synchronisedext
     */
    public static void updateFavorite(Venue venue,
                                      int fromSync,
                                      int toSync,
                                      String timestamp,
                                      int activeid) {
        // Any activeid other than 0, 1 or 2 falls through the switch and writes nothing.
        switch (activeid) {
            case 0:
                saveFavorite(venue,
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        toSync,
                        timestamp);
                break;
            case 1:
                saveFavorite(venue, Integer.valueOf(fromSync),
                        null,
                        toSync,
                        timestamp);
                break;
            case 2:
                saveFavorite(venue, null,
                        Integer.valueOf(fromSync),
                        toSync,
                        timestamp);
                break;
        }
    }

    /**
     * A null sync or syncExt leaves that column untouched on update; on insert it is simply not
     * supplied.
     */
    public static void saveFavorite(Venue venue,
                                    Integer sync,
                                    Integer syncExt,
                                    int active,
                                    String timestamp) {
        boolean newItem;

        String serial = String.valueOf(venue.getSerialValue());

        ContentValues cv = new ContentValues();
        if (sync != null) {
            cv.put("synchronised", sync);
        }
        if (syncExt != null) {
            cv.put("synchronisedext", syncExt);
        }
        cv.put("active", active);

        // See if this is a new favorite
        newItem = getActive(Controller.getAppContext(), venue.getSerialValue()) == null;

        // Track favorite events
        if (newItem) {
            // The tag is added only for a brand-new row with both sync flags 0, which is what
            // addFavorite passes, so rows written by a sync never add it.
            if (sync != null &&
                    sync == 0 &&
                    syncExt != null &&
                    syncExt == 0) {
                ProductBase
                        .getInstance()
                        .getComponent(AbstractAirshipTags.class).setVenueTags(venue);
            }
        }

        // Identity columns are written only on insert; the update matches on serial and pid
        // instead.
        if (newItem) {
            cv.put("serial", serial);
            cv.put("pid", AppStorage.getCurrentDbName());
            cv.put("name", venue.name());
            getDatabase2().insert("VenueFavorites", null, cv);
        } else {
            // Timestamp is only set on update, so a freshly inserted row relies on the table
            // default; with no timestamp given, the current UTC time is used.
            cv.put("timestamp", timestamp != null? timestamp : DateUtils2.formatUtcDateTime(new Date()));
            getDatabase2().update("VenueFavorites",
                    cv,
                    "serial" + " = ? AND " + "pid" + " = ?",
                    new String[]{serial, AppStorage.getCurrentDbName()});
        }
    }


    /**
     * The row is kept with active 0 rather than deleted, so the removal can still be sent by both
     * sync channels.
     */
    public static void markUnsynchronised(Venue venue) {
        // Set as inactive (i.e. not active)
        ContentValues cv = new ContentValues();
        cv.put("active", "0");
        cv.put("synchronised", "0");
        cv.put("synchronisedext", "0");
        cv.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));
        getDatabase2().update("VenueFavorites",
                cv,
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(venue.getSerialValue()), AppStorage.getCurrentDbName()});
    }

    /**
     * Update the active column of the DB entries, this doesn't change the sync status.
     *
     * @param context Android context
     * @param venue   to set favorite status on
     * @param active  active ranking level
     */
    public static void setActive(Context context, Venue venue, int active) {
        // Sync flags are left as they are, so a rank change alone is not queued for sync.
        ContentValues cv = new ContentValues();
        cv.put("active", active);
        cv.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));
        getDatabase2().update("VenueFavorites",
                cv,
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(venue.getSerialValue()), AppStorage.getCurrentDbName()});
    }

    /**
     * Set the active and sync state for a venue
     *
     * @param serial id of venue
     */
    public static void markUnsynchronisedById(long serial) {
        markUnsynchronised(new Venue(serial));
    }

    /**
     * Toggle favorite states on a ranking level basis. Level 0 marks the item as deleted and
     * unsynchronised, level 1 adds it as a favorite, higher levels only update the active column.
     *
     * @param context       Android context
     * @param venue         to update
     * @param currentActive current active level
     * @return new active level - 0 will be a deleted item, values of 1 or higher are favorited state
     */
    public static int toggleFavorite(Context context, Venue venue, int currentActive) {
        // Levels cycle from 0 up to maxRank() - 1 and wrap to 0; for example with maxRank 3: 0 ->
        // 1 -> 2 -> 0.
        int newActive = (currentActive + 1) % RankedFavoriteHandler.maxRank();

        if (newActive == 0) {
            markUnsynchronised(venue);
        } else if (newActive == 1) {
            // Level 1 goes through saveFavorite, which inserts when no row exists and otherwise
            // updates and resets both sync flags.
            addFavorite(venue);
        } else {
            setActive(context, venue, newActive);
        }

        return newActive;
    }

    /**
     * Get a cursor loader for filtered venues
     *
     * @param context Android context
     * @param serials serials list
     * @param type    venue type arg
     * @return {@link CursorLoader} initialized with a query to retrieve venues where the type matches
     * the display type column. Sorting is done by sort_order and name.
     */
    public static CursorLoader getVenueQuery(Context context,
                                             String serials,
                                             String[] type) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("SELECT DISTINCT serial AS _id FROM venue");
        // serials is placed into the SQL as it is, so it must already be a comma separated list of
        // numbers; an empty string gives an invalid "IN ()".
        builder.append(" WHERE serial IN (" + serials + ") ");

        if (type.length > 0) {
            // Quote each type as an SQL string literal
            String[] quotedTypes = new String[type.length];
            for (int index = 0; index < type.length; index++) {
                // Each type is escaped and quoted so it can be joined into the IN list as a string
                // literal.
                quotedTypes[index] = DatabaseUtils.sqlEscapeString(String.valueOf(type[index]));
            }
            builder.append(" AND " +
                    VenueDisplayColumns.DETAILS_DISPLAY_TYPE +
                    " IN (" + TextUtils.join(",", quotedTypes) + ")");
        }

        builder.append(" ORDER BY sort_order, name");

        return new CursorLoader(context, builder);
    }

    /**
     * Marks the given favorites as synchronised.
     *
     * @param ids list to update to synchronized
     */
    public static void markSynchronised(Collection<Integer> ids) {
        ContentValues cv = new ContentValues();
        cv.put("synchronised", Integer.valueOf(1));
        // ids are joined straight into the IN list, so an empty collection produces "IN ()"; only
        // rows of the current pid are changed.
        getDatabase2().update("VenueFavorites",
                cv,
                "_id" + " IN " + "(" +
                        TextUtils.join(",", ids) + ")" + " AND " +
                        "pid" + " = ?",
                new String[]{AppStorage.getCurrentDbName()});
    }
}
