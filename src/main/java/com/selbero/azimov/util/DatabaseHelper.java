/*
 * Wraps a SQLCipher database and opens it lazily: most instance methods call ensureOpen, which
 * opens the saved path from DatabaseManager with the stored key on first use, and close clears the
 * handle so the next call reopens it. The instance query helpers read only the first column of the
 * first row and return a default or null instead of throwing. Static helpers probe the schema,
 * with tableExistsCached and hasColumnIn remembering answers in CachePreferences, and read cursor
 * values with defaults for NULL or unparseable data.
 */
package com.selbero.azimov.util;

import android.database.Cursor;
import net.sqlcipher.database.SQLiteException;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.CachePreferences;
import com.selbero.azimov.model.DatabaseManager;

import java.io.File;
import java.util.Date;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class DatabaseHelper {

    /**
     * Null until ensureOpen or open2 runs, unless an open database was passed in; close sets it
     * back to null.
     */
    private SQLiteDatabase mDb;

    private String encKey;

    /**
     * Only this constructor loads the SQLCipher native libraries.
     */
    public DatabaseHelper() {
        SQLiteDatabase.loadLibs(Controller.getAppContext());
    }

    public DatabaseHelper(String encKey) {
        this.encKey = encKey;
    }

    public DatabaseHelper(SQLiteDatabase db) {
        mDb = db;
    }

    public void execSQL(String sql) {
        ensureOpen();
        mDb.execSQL(sql);
    }

    /**
     * getDatabase and compileStatement skip this check, so they need the handle to be open
     * already.
     */
    private void ensureOpen() {
        if (mDb == null) {
            open2(DatabaseManager.getSavedPath());
        }
    }

    /**
     * Opens read-write at the absolute path and replaces mDb; a failure to open throws
     * SQLiteException to the caller.
     */
    public void open2(File dbPath) throws SQLiteException {
        String pass;
        if (encKey != null) {
            pass = encKey;
        } else {
            pass = "";
        }

        mDb = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), pass, null, SQLiteDatabase.OPEN_READWRITE);
        LogUtils.logDebug("com.selbero.azimov.util.SqliteDB", "open() mDb=" + (mDb == null ? "null" : "not null") + "");
    }

    public void setTransactionSuccessful() {
        ensureOpen();
        mDb.setTransactionSuccessful();
    }

    public Cursor rawQuery(String mainQuery) throws SQLException {
        ensureOpen();
        return mDb.rawQuery(mainQuery, null);
    }

    public Cursor queryRaw(String mainQuery, String[] args) throws SQLException {
        ensureOpen();
        return mDb.rawQuery(mainQuery, args);
    }

    public Cursor query(String table, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        ensureOpen();
        return mDb.query(table, columns, where, whereArgs, groupBy, having, orderBy);
    }

    /**
     * Transactions follow the usual order: beginTransaction, then setTransactionSuccessful once
     * the work succeeds, then endTransaction.
     */
    public void beginTransaction() {
        ensureOpen();
        mDb.beginTransaction();
    }

    public void endTransaction() {
        ensureOpen();
        mDb.endTransaction();
    }

    public Cursor queryWith(QueryBuilder builder) {
        ensureOpen();
        return mDb.rawQuery(builder.getSql(), builder.getArgs());
    }

    /**
     * If closing throws, the exception is logged and mDb keeps its old reference.
     */
    public void close() {
        try {
            if (mDb != null) {
                mDb.close();
                LogUtils.logError2("com.selbero.azimov.util.SqliteDB", "mDb closed");
                mDb = null;
            }
        } catch (SQLiteException e) {
            LogUtils.logWarning("com.selbero.azimov.util.SqliteDB", "close", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return mDb;
    }

    public SQLiteStatement compileStatement(String insertStatement) throws SQLException {
        return mDb.compileStatement(insertStatement);
    }

    public static boolean tableExistsInSchema(DatabaseHelper db, String name, String table) {
        boolean exists;

        Cursor cursor = db.queryRaw("PRAGMA " + name + ".table_info(" + table + ");", null);
        try {
            exists = (cursor != null && cursor.moveToNext());
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return exists;
    }

    public static boolean isDatabaseAttached(DatabaseHelper db, String name, String schema) {
        boolean exists = false;

        if (db == null || name == null) {
            return false;
        }

        try {
            Cursor cursor = db.queryRaw("PRAGMA database_list", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String n = cursor.getString(1); // name
                    if (name.equals(n)) {
                        String s = cursor.getString(2); // file path

                        if (!TextUtils.isEmpty(s)) {
                            if (schema == null || s.equals(schema)) {
                                exists = true;
                            }
                        }

                        break;
                    }
                }

                cursor.close();
            }
        } catch (Throwable tr) {
            LogUtils.logWarning("com.selbero.azimov.util.SqliteDB", "isDatabaseAttached: " + name, tr);
        }

        return exists;
    }

    /**
     * Executes {@code SELECT COUNT(*) FROM &lt;table&gt;} and returns the
     * first-row value, or {@code 0} on failure.
     */
    public int countRows(String table) {
        int rows = 0;
        // The cursor is closed by try-with-resources; a failed query, such as one on a missing
        // table, is logged and returns 0.
        try (Cursor cursor = rawQuery("SELECT COUNT(*) FROM " + table)) {
            if (cursor.moveToFirst()) {
                rows = cursor.getInt(0);
            }
        } catch (Throwable tr) {
            LogUtils.logWtf("com.selbero.azimov.util.SqliteDB", "count: " + table, tr);
        }
        return rows;
    }

    /**
     * Looks the name up in sqlite_master with a bound argument; errors from the query are not
     * caught here.
     */
    public static boolean tableExists(DatabaseHelper db, String table) {
        boolean exists = false;
        Cursor cursor = db.queryRaw("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{table});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }

            cursor.close();
        }

        return exists;
    }

    @Deprecated
    public static boolean tableExistsCached(DatabaseHelper db, String table) {
        String key = "tableExists_" + table;
        CachePreferences prefs = CachePreferences.getInstance();
        boolean exists = false;

        if (db != null) {
            if (!prefs.contains(key)) {
                Cursor c = db.queryRaw("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{table});

                if (c != null) {
                    if (c.getCount() > 0) {
                        exists = true;
                    }
                    c.close();
                }

                prefs.setBoolean(key, exists);
            } else {
                exists = prefs.getBoolean(key, false);
            }
        }

        return exists;
    }

    public static boolean hasColumn(String table, String field) {
        return hasColumnIn(DatabaseManager.getOpenDatabase(), table, field);
    }

    /**
     * Probes by selecting the column with LIMIT 0,1: the query fails if the column or table is
     * missing, and a returned cursor means it exists, even for an empty table. The answer is
     * stored under "fieldExists_table.field" and reused on later calls without querying.
     */
    public static boolean hasColumnIn(DatabaseHelper db, String table, String field) {
        String key = "fieldExists_" + table + "." + field;
        CachePreferences prefs = CachePreferences.getInstance();
        boolean exists = false;

        if (!prefs.contains(key)) {
            Cursor c = null;
            String sql = "SELECT " + field + " FROM " + table + " LIMIT 0,1";

            try {
                c = db.rawQuery(sql);
                if (c != null) {
                    exists = true;
                    c.close();
                }
            } catch (Exception ignore) {
            }

            prefs.setBoolean(key, exists);
        } else {
            exists = prefs.getBoolean(key, false);
        }

        return exists;
    }

    /**
     * Builds a select-list fragment for the open database. Example: table "session", field
     * "title", withRawField "name", withRawFieldValue "title": with a title column this returns "
     * title", otherwise " name AS title".
     */
    public static String selectColumnAs(String table, String field, String withRawField, String withRawFieldValue) {
        if (hasColumn(table, field)) {
            return " " + withRawFieldValue;
        } else {
            return " " + withRawField + " AS " + field;
        }
    }

    /**
     * Both NULL and an empty string give defaultValue.
     */
    public static String getStringOrDefault(Cursor cursor, int column, String defaultValue) {
        String value = cursor.getString(column);
        if (value == null || value.equals("")) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Returns null when the query has no rows, the first value is NULL, or the query fails.
     */
    public Double getDouble(String query) {
        Cursor cursor = null;
        Double d = null;

        try {
            cursor = rawQuery(query);

            if (cursor.moveToFirst()) {
                d = getDoubleOrNull(cursor, 0);
            }

            cursor.close();
        } catch (Throwable tr) {
            LogUtils.logWarning("com.selbero.azimov.util.SqliteDB", "get_double", tr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return d;
    }

    /**
     * isNull is checked first so SQL NULL comes back as null instead of whatever number getDouble
     * gives for it.
     */
    public static Double getDoubleOrNull(Cursor cursor, int column) {
        if (cursor.isNull(column)) {
            return null;
        } else {
            return cursor.getDouble(column);
        }
    }

    /**
     * NULL gives 0. If getInt throws SQLiteException the text is parsed instead, so "42" gives 42,
     * while text such as "abc" leaves 0.
     */
    public static int readInt(Cursor cursor, int column) {
        int value = 0;
        if (!cursor.isNull(column)) {
            try {
                value = cursor.getInt(column);
            } catch (SQLiteException e) {
                try {
                    String s = cursor.getString(column);
                    if (s != null) {
                        value = Integer.parseInt(s);
                    }
                } catch (NumberFormatException ignore) {
                }
            }
        }

        return value;
    }

    /**
     * orDefault is kept only when no row matches or the query throws; any matching row replaces
     * it, and errors are not logged.
     */
    public String queryStringOrDefault(String table, String field, String where,
                                       String[] whereArgs, String groupBy, String having, String orderBy, String orDefault) {
        String result = orDefault;

        Cursor cursor = null;
        try {
            cursor = query(table, new String[]{field}, where, whereArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (Throwable tr) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns null when there is no row or the query fails; the error is logged.
     */
    public String getString(String query) {
        String value = null;
        Cursor cursor = null;

        try {
            cursor = rawQuery(query);

            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Throwable ex) {
            LogUtils.logWarning("com.selbero.azimov.util.SqliteDB", "getString", ex);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return value;
    }

    public String queryString(QueryBuilder queryBuilder) {
        String value = null;
        Cursor cursor = null;

        try {
            cursor = queryWith(queryBuilder);

            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }

            cursor.close();
        } catch (Throwable ex) {
            LogUtils.logWarning("com.selbero.azimov.util.SqliteDB", "getString", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Same pattern as queryStringOrDefault: orDefault survives only when no row matches or the
     * query throws, and errors are not logged.
     */
    public Integer queryInteger(String table, String field, String where,
                                String[] whereArgs, String groupBy, String having, String orderBy, Integer orDefault) {
        Integer result = orDefault;

        Cursor cursor = null;
        try {
            cursor = query(table, new String[]{field}, where, whereArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Throwable tr) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public long queryLong(String table, String field, String where, String[] whereArgs,
                          String groupBy, String having, String orderBy, long orDefault) {

        long result = orDefault;

        Cursor cursor = null;

        try {
            cursor = query(table, new String[]{field}, where, whereArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
            cursor.close();
        } catch (Throwable tr) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns null when no row matches or the query fails.
     */
    public byte[] queryBlob(String table, String field, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        byte[] result = null;

        Cursor cursor = null;
        try {
            cursor = query(table, new String[]{field}, where, whereArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                result = cursor.getBlob(0);
            }
            cursor.close();
        } catch (Throwable tr) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * A NULL column gives null. A string longer than 11 characters with 'T' at index 10 goes to
     * parseIso8601; any other string goes to parseUtcDateTime.
     */
    public static Date getDate(Cursor c, int index) {
        Date date = null;

        if (!c.isNull(index)) {
            String raw = c.getString(index);

            if (raw.length() > 11 && raw.charAt(10) == 'T') {
                // iso format
                date = DateUtils2.parseIso8601(raw);
            } else {
                // legacy format
                date = DateUtils2.parseUtcDateTime(raw);
            }
        }

        return date;
    }

    public static String formatDate(Date date) {
        return DateUtils2.formatLegacyDateTime(date);
    }

    /**
     * Builds a comma-separated list of ? placeholders, e.g. 3 gives "?,?,?"; 0 or a negative count
     * gives an empty string.
     */
    public static String placeholders(int num) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            if (sb.length() == 0) {
                sb.append("?");
            } else {
                sb.append(",?");
            }
        }

        return sb.toString();
    }

}
