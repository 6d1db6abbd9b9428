/*
 * Tracks, for each purpose string, when its cached data was last refreshed and how long it stays
 * valid, using the cache_record table in the database opened through PersistentStorage. Each
 * purpose goes through hashKey first, so every lookup and write matches on the digest in the hash
 * column. setInterval creates or restamps a row. needsRefresh compares the seconds since
 * last_update_timestamp with that row's interval. invalidate deletes the row, so the next check
 * asks for a refresh. All public methods are synchronized on one shared instance.
 */
package com.selbero.azimov.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.model.PersistentStorage;

import app.extensions.LogHelper;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class CacheRecordCache {

    private static CacheRecordCache instance;
    private SQLiteDatabase db;

    /**
     * Constructor
     */
    private CacheRecordCache(Context context) {
        PersistentStorage db = new PersistentStorage();
        db.open(context);
        // Only the database handle is kept; the local PersistentStorage named db shadows the
        // field.
        this.db = db.getDatabase();
    }

    /**
     * Creates an instance for the class
     */
    public synchronized static CacheRecordCache getInstance(Context context) {
        // Only the first caller's context opens the database; later calls return the same instance
        // whatever context they pass.
        if (CacheRecordCache.instance == null) {
            CacheRecordCache.instance = new CacheRecordCache(context);
        }

        return CacheRecordCache.instance;
    }

    private String hashKey(String purpose) {
        return HashUtils.sha256(purpose);
    }

    /**
     * Check whether data has expired
     *
     * @param purpose
     */
    public synchronized boolean needsRefresh(String purpose) {
        // A purpose with no row always needs a refresh.
        if (!this.hasRecord(purpose)) {
            return true;
        }

        // count() makes this return a single row, and diff is in seconds, so interval is compared
        // as seconds: for example, updated 100 s ago with interval 60 gives diff 100 > 60, so
        // count is 1 and the result is true.
        String sql = "SELECT count(_id), " +
                     "strftime('%s','now') - strftime('%s',last_update_timestamp) AS diff FROM cache_record"
                     + " WHERE diff > interval AND hash"
                     + " = '" + this.hashKey(purpose) + "'";

        int count = 0;
        try (Cursor cursor = this.db.rawQuery(sql, null)) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (SQLException ex) {
            LogHelper.logMessage("CacheRecordTable", ex.getMessage());
        }

        // If the query threw, count stays 0 and the record is reported as still fresh.
        return count > 0;
    }

    /**
     * Invalidate a cache
     *
     * @param purpose
     */
    synchronized public void invalidate(String purpose) {
        String purposeCrypted = this.hashKey(purpose);
        db.delete("cache_record", "hash = ? ", new String[]{purposeCrypted});
    }

    /**
     * Set time to live for a record
     *
     * @param purpose
     * @param timeToLive
     */
    synchronized public void setInterval(String purpose, int timeToLive) {
        this.setInterval(purpose, (long) timeToLive);
    }

    /**
     * Set time to live for a record
     *
     * @param purpose
     * @param timeToLive
     */
    synchronized public void setInterval(String purpose, long timeToLive) {
        String purposeCrypted = this.hashKey(purpose);
        try {
            // If the update or insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the write back.
            this.db.beginTransaction();
            //we already have a record
            if (this.hasRecord(purpose)) {
                // Updating also sets last_update_timestamp to now, so the interval starts counting
                // again from this call.
                String sql = "UPDATE cache_record SET last_update_timestamp = "
                             + "CURRENT_TIMESTAMP,interval = " + timeToLive + " WHERE " +
                             "hash = '" + purposeCrypted + "'";
                this.db.execSQL(sql);
            } else {
                ContentValues values = new ContentValues();
                values.put("hash", purposeCrypted);
                values.put("interval", timeToLive);
                this.db.insert("cache_record", null, values);
            }

            this.db.setTransactionSuccessful();
        } catch (SQLException ex) {
            LogHelper.logMessage("CacheRecordTable", ex.getMessage());
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Check if record exists
     *
     * @param purpose
     */
    public synchronized boolean hasRecord(String purpose) {
        String purposeCrypted = this.hashKey(purpose);
        boolean exists = false;
        try (Cursor cursor = this.db.query("cache_record", new String[]{"hash"},
                                           "hash = ? ", new String[]{purposeCrypted},
                                           null, null, null)) {

            // True when at least one row carries this digest.
            exists = cursor.moveToFirst();
        } catch (SQLException ex) {
            LogHelper.logMessage("CacheRecordTable", ex.getMessage());
        }

        return exists;
    }
}
