package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * An in-memory cache of a key value table for synchronously retrieving values from a
 * String key.
 */
public class KeyValueTable implements Settings2.Table {

    private String table, keyColumn, valueColumn, fallbackColumn;
    private SQLiteDatabase database;
    /**
     * The cache belongs to this instance, so a rebuild replaces only this table's data.
     */
    private HashMap<String, String> cache = new HashMap<>();

    public KeyValueTable(SQLiteDatabase database, String table, String keyColumn, String valueColumn, String fallbackColumn) {
        this.database = database;
        this.table = table;
        this.keyColumn = keyColumn;
        this.valueColumn = valueColumn;
        this.fallbackColumn = fallbackColumn;

        rebuildMemoryCache2();
    }

    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Forces a rebuild of the cache from the database.
     */
    public void rebuildMemoryCache2() {
        if (this.database == null || !this.database.isOpen()) {
            return;
        }

        // The table check uses the main open database, not the database passed in, so both must
        // hold the table for a rebuild to happen.
        if (!DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), table)) {
            return;
        }

        // Cleared only after the checks pass, so a closed database keeps the previous contents.
        cache.clear();
        Cursor cursor = null;
        try {
            cursor = this.database.query(table, new String[] { this.keyColumn, this.valueColumn, fallbackColumn}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // A failure on one row is logged and skipped, so the rest still load.
                try {
                    String key = cursor.getString(0);
                    // If the key is valid,
                    if (AppUtils.isNotEmpty(key)) {
                        // Keys are trimmed and lowercased on both store and lookup so " Foo " and
                        // "foo" match.
                        key = key.trim().toLowerCase(Locale.US);
                        String value;
                        // If the value does not resolve as a blob,
                        if (cursor.getType(1) != Cursor.FIELD_TYPE_BLOB) {
                            // Check if the value is defined in the type column.
                            value = cursor.getString(1);
                            // If the value is not defined,
                            if (value == null || value.length() == 0) {
                                // Get the value from the fallback column.
                                value = cursor.getString(2);
                            }
                            // Stash the value.
                            cache.put(key, value);
                        } else {
                            // A blob will only have a value of true if the column is not null.
                            cache.put(key, String.valueOf(!cursor.isNull(1)));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logWarning("KeyValueDbTable", "rebuildMemoryCache()", e);
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Look up a byte array by key name.
     *
     * @param key the name of the key
     * @return the byte array for the requested key, or an empty array if the database isn't open
     * @throws KeyValueException if no row matches the key or the query fails
     */
    public byte[] getBlob(String key) throws KeyValueException {
        if (this.database == null || !this.database.isOpen()) {
            return new byte[0];
        }

        Cursor cursor = null;
        try {
            // LIKE makes the match case-insensitive for ASCII and lets % or _ in the key act as
            // wildcards; only the first matching row is read.
            cursor = this.database.query(table, new String[]{valueColumn, fallbackColumn}, keyColumn + " LIKE ?", new String[]{key}, null, null, null, "1");
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                throw new KeyValueException("No blob value for: " + key);
            }
            byte[] blob = cursor.getBlob(0);
            if (blob == null || blob.length == 0) {
                // Fall back to stored blob if it's null, or empty.
                blob = cursor.getBlob(1);
            }
            return blob;
        } catch (SQLiteException sqle) {
            throw new KeyValueException(sqle);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }


    /**
     * Looks up a value for the requested key.
     *
     * @param key the name of the key to look up
     * @return the resulting value for the given key
     * @throws KeyValueException if the key is null or has no cached value
     */
    public String getValue(String key) throws KeyValueException {
        if (key == null) {
            throw new KeyValueException();
        }

        // An empty table rebuilds on every call, since nothing then fills the cache.
        if (cache == null || cache.isEmpty()) {
            rebuildMemoryCache2();
        }

        String lowercaseKey = key.trim().toLowerCase(Locale.US);
        // Outside the live API, staging keys win: "key.staging.android" first, then "key.staging",
        // then "key.android", then "key".
        if (!ResourceUtils.getResourceBoolean("is_live_api", false)) {
            String stagingValue = lowercaseKey + ".staging.android";
            if (cache.containsKey(stagingValue)) {
                return cache.get(stagingValue);
            } else if (cache.containsKey(lowercaseKey + ".staging")) {
                return cache.get(lowercaseKey + ".staging");
            }
        }

        if (cache.containsKey(lowercaseKey + ".android")) {
            // Return the added key with platform key.
            return cache.get(lowercaseKey + ".android");
        } else if (cache.containsKey(lowercaseKey)) {
            return cache.get(lowercaseKey);
        } else {
            throw new KeyValueException("No cached value for: " + lowercaseKey);
        }
    }

    public static class KeyValueException extends Exception {
        KeyValueException() {
            super();
        }

        KeyValueException(String message) {
            super(message);
        }

        KeyValueException(Throwable cause) {
            super(cause);
        }

    }

}
