/*
 * Reads and updates the current profile's rows in the AttendeeFavorites table, where the active
 * column records a favorite's rank. Every query except migrateSerialColumn matches rows by the
 * serial column and by the profile name from AppStorage.getCurrentDbName() in pid. Any change to a
 * favorite clears both synchronised flags and stamps a UTC timestamp, so queryUnsynced and
 * queryUnsyncedExt return the row until markSynced sets the flag. advanceState moves a favorite to
 * its next rank: it resets the row, queues a new favorite through FavoriteStore, or writes the new
 * rank directly.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.favorite2.RankedFavoriteHandler;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.util.DateUtils2;

import java.util.Collection;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import app.favorites.FavoriteStore;

public class AttendeeFavorites extends SessionRecord {

    public static String getFavoriteColumns() {
        return UserDataStore.queryJoinedColumn("AttendeeFavorites", "serial", "pid", "active");
    }

    public static Cursor queryUnsynced() {
        // Favorites of the current profile not yet synchronised
        return getDatabase2().query(
                "AttendeeFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND synchronised=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
    }

    public static Cursor queryUnsyncedExt() {
        // Favorites of the current profile not yet synchronised externally
        return getDatabase2().query(
                "AttendeeFavorites",
                new String[]{"_id", "serial", "timestamp", "active"},
                "pid = ? AND synchronised_ext=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
    }

    /**
     * Uses the legacy database from the given context, unlike the getDatabase2() queries. The loop
     * keeps overwriting state, so the value from the last matching row wins; -1 means no row was
     * found or the cursor was null.
     */
    public static int getActiveState(Context context, long serial) {
        int state = -1;

        Cursor cur = getLegacyDatabase(context).query(
                "AttendeeFavorites",
                new String[]{"active"},
                "serial = ? AND pid = ?",
                new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                state = cur.getInt(0);
            }
            cur.close();
        }

        return state;
    }

    /**
     * Check if an attendee is favorite
     */
    public static boolean isFavorite(Context context, long serial) {

        // The active >= 1 filter counts only positive ranks, so a reset row (active 0) is not a
        // favorite.
        final Cursor cursor = getLegacyDatabase(context).query(
                "AttendeeFavorites",
                new String[]{"serial"},
                "serial = ? AND pid = ? AND active >= 1",
                new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                null, null, null);

        boolean toReturn = cursor.moveToFirst();
        cursor.close();

        return toReturn;
    }

    /**
     * Counts the entries in the comma-separated string from getFavoriteColumns: "12,34" gives 2.
     * An empty string splits into a single empty element, so the isEmpty check returns 0 instead
     * of 1.
     */
    public int countFavorites() {
        String favoriteColumns = getFavoriteColumns();
        String[] split = favoriteColumns.split(",");
        if (TextUtils.isEmpty(split[0])) {
            return 0;
        } else {
            return split.length;
        }
    }

    /**
     * Get the active for the attendee
     */
    public static int getActive(long serial) {
        Cursor c = null;
        int active = 0;
        try {
            // Rows with active 0 are left out, so a missing row and a reset row both return 0.
            // Otherwise the first matching row's value is returned, including negative values.
            c = getDatabase2().query("AttendeeFavorites", new String[]{"active"},
                    "serial = ? AND pid = ? AND active <> 0",
                    new String[]{Long.toString(serial), AppStorage.getCurrentDbName()},
                    null, null, null);

            if (c.moveToFirst()) {
                active = c.getInt(0);
            }

        } finally {
            if (c != null)
                c.close();
        }
        return active;

    }

    /**
     * Queues a new favorite with rank 0 before the save, rank 1 after it, no note and priority 1.
     */
    public static void enqueueSync(Attendee attendee) {
        enqueueSyncLegacy(attendee, 0, 1, null);
    }

    @Deprecated
    public static void enqueueSyncLegacy(Attendee attendee, int activeBeforeSave, int activeAfterSave, String attendeeNote) {
        final long serial = attendee.getSerialValue();
        enqueueSyncRequest(serial, activeBeforeSave, activeAfterSave, attendeeNote, 1);
    }

    /**
     * Leaves the write to FavoriteStore; this class does not insert into AttendeeFavorites itself.
     */
    private static void enqueueSyncRequest(final long serial, final int activeBeforeSave, final int activeAfterSave, final String attendeeNote, final int priority) {
        FavoriteStore favoriteStore = new FavoriteStore();
        favoriteStore.saveAttendeeFavorite(serial, activeBeforeSave, activeAfterSave, attendeeNote, priority);
    }

    /**
     * Keeps the row and sets active to 0 rather than deleting it. Clearing both synchronised flags
     * lets the removal reach both sync queues.
     */
    public static void resetFavorite(long id) {
        ContentValues cv = new ContentValues();
        cv.put("synchronised", 0);
        cv.put("synchronised_ext", 0);
        cv.put("active", 0);
        cv.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));

        getDatabase2().update("AttendeeFavorites",
                cv,
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(id), AppStorage.getCurrentDbName()});
    }

    public static void resetFavoriteFor(Attendee attendee) {
        resetFavorite(attendee.getSerialValue());
    }

    /**
     * @param currentState the current state
     * @return the new state
     */
    public static int advanceState(Context context, Attendee attendee, int currentState) {
        // The rank wraps modulo maxRank(). If maxRank() returns 3, then 0→1 queues a new favorite,
        // 1→2 updates the row, and 2→0 resets it.
        int newState = (currentState + 1) % RankedFavoriteHandler.maxRank();

        if (newState == 0) {
            resetFavoriteFor(attendee);
        } else if (newState == 1) {
            enqueueSync(attendee);
        } else {
            setActiveState(attendee, newState);
        }

        return newState;
    }

    /**
     * Set the active state of an attendee favorite.
     */
    public static void setActiveState(Attendee attendee, int activeState) {
        // Updates only; it changes no data if the attendee has no row for the current profile yet.
        ContentValues cv = new ContentValues();
        cv.put("synchronised", 0);
        cv.put("synchronised_ext", 0);
        cv.put("active", activeState);
        cv.put("timestamp", DateUtils2.formatUtcDateTime(new Date()));

        final SQLiteDatabase db = getDatabase2();

        db.update("AttendeeFavorites",
                cv,
                "serial = ? AND pid = ?",
                new String[]{String.valueOf(attendee.getSerialValue()), AppStorage.getCurrentDbName()});
    }


    /**
     * Mark the object as synchronized
     */
    public static void markSynced(Collection<Integer> mCollection) {
        // Sets only synchronised; synchronised_ext stays 0, so the rows remain in
        // queryUnsyncedExt.
        ContentValues cv = new ContentValues();
        cv.put("synchronised", 1);

        // The ids are joined into the SQL text: [4, 7] becomes "_id IN (4,7)".
        getDatabase2().update("AttendeeFavorites",
                cv,
                "_id IN (" + TextUtils.join(",", mCollection) + ") AND pid = ?",
                new String[]{AppStorage.getCurrentDbName()});
    }


    public static void migrateSerialColumn(SQLiteDatabase db) {
        // Copy the old attendee_id column into a new serial column
        boolean oldColumnExists = UserDataStore.columnExists(db, "AttendeeFavorites", "attendee_id");
        // Runs only while the old column exists and serial does not, so running it again changes
        // nothing. The column is added before the copy because the UPDATE needs it.
        if (oldColumnExists && !UserDataStore.columnExists(db, "AttendeeFavorites", "serial")) {
            UserDataStore.execSafe(db, "ALTER TABLE AttendeeFavorites ADD COLUMN serial");
            UserDataStore.execSafe(db, "UPDATE AttendeeFavorites SET serial = attendee_id");
        }
    }
}
