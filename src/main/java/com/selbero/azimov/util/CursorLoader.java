package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.model.DatabaseManager;

import androidx.loader.content.Loader;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Loads a cursor from the database
 *
 */
public class CursorLoader extends androidx.loader.content.CursorLoader {


    private String sql;
    private SQLiteDatabase database;
    /**
     * Registered on every cursor this loader returns, so content changes reach the loader.
     */
    private Loader<Cursor>.ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private boolean distinct;
    private String limit;

    private String table;


    /**
     * Creates a empty cursor (with no result)
     *
     * @param context the context
     * @return the new cursor loader
     */
    public static CursorLoader createEmpty(Context context) {
        QueryBuilder q = new QueryBuilder();
        // A valid query that always returns zero rows but still has an _id column, which cursor
        // adapters require.
        q.append("SELECT 1 AS _id WHERE 0");
        return new CursorLoader(context, q);
    }

    /**
     * Creates the loader with the query
     *
     * @param context the context
     * @param builder the query builder
     */
    public CursorLoader(Context context, QueryBuilder builder) {
        this(context, DatabaseManager.getOpenDatabase(), builder.getSql(), builder.getArgs());
    }

    /**
     * Sets up the loader
     *
     * @param context the context
     * @param builder the query builder
     * @param db      the db to use
     */
    public CursorLoader(Context context, QueryBuilder builder, SQLiteDatabase db) {
        this(context, db, builder.getSql(), builder.getArgs());
    }

    /**
     * Creates the loader and sets all parameters
     *
     * @param context       the context
     * @param db            the db to use
     * @param sql           the SQL statement
     * @param selectionArgs the arguments to use
     */
    public CursorLoader(Context context, SQLiteDatabase db, String sql, String[] selectionArgs) {
        super(context);
        this.sql = sql;
        this.database = db;
        // Stores the selection args, which the raw query reads back through getSelectionArgs().
        setSelectionArgs(selectionArgs);
    }


    /**
     * Creates the loader and sets all parameters
     *
     * @param context       the context
     * @param databaseHelper         the dbHelper to use
     * @param sql           the SQL statement
     * @param selectionArgs the arguments to use
     */
    private CursorLoader(Context context, DatabaseHelper databaseHelper, String sql, String[] selectionArgs) {
        super(context);
        // A null helper leaves the database null, and loadInBackground() then returns a null cursor.
        this.database = databaseHelper != null ? databaseHelper.getDatabase(): null;
        this.sql = sql;
        setSelectionArgs(selectionArgs);
    }

    /**
     * Creates a loader without distinct and limit
     *
     * @param context the context
     * @param database           the db
     * @param table         the table
     * @param columns       the columns
     * @param where         the where
     * @param selectionArgs the selection args
     * @param orderBy       the order by
     */
    public CursorLoader(Context context, SQLiteDatabase database, String table, String[] columns, String where, String[] selectionArgs, String orderBy) {
        // The null second argument is the URI. Only the table query path in loadInBackground() uses the columns,
        // where clause and order values.
        super(context, null, columns, where, selectionArgs, orderBy);
        this.database = database;
        this.table = table;

    }

    /**
     * Creates a loader with support for distinct and limit
     *
     * @param context    the context
     * @param db         the db
     * @param distinct   use distinct
     * @param table      the table
     * @param columns    the columns
     * @param where      the where
     * @param whereArgs  the where args
     * @param orderBy    the order by
     * @param limitValue the limit value
     */
    public CursorLoader(Context context, SQLiteDatabase db, boolean distinct, String table, String[] columns, String where, String[] whereArgs, String orderBy, String limitValue) {
        this(context, db, table, columns, where, whereArgs, orderBy);
        this.distinct = distinct;
        this.limit = limitValue;

    }


    /**
     * Returns null when the database is missing or closed, or when the raw SQL fails.
     */
    @Override
    public Cursor loadInBackground() {


        Cursor cursor = null;

        if ((database != null) && database.isOpen()) {

            // Execute SQL if possible
            if (sql != null) {

                try {
                    // Errors from raw SQL are logged and swallowed. The table query below has no
                    // such handler, so its exceptions propagate.
                    cursor = database.rawQuery(sql, getSelectionArgs());

                } catch (Exception e) {
                    // Log and ignore SQL errors
                    LogUtils.logWtf(this, "SQL ERROR", e);
                }


            } else {
                // Group by and having are always null here; limit and distinct are only set by the
                // nine-argument constructor.
                cursor = database.query(distinct, table, getProjection(), getSelection(), getSelectionArgs(), null, null, getSortOrder(), limit);

            }


            if (cursor != null) {
                // Ensure the cursor window is filled
                cursor.getCount();
                cursor.registerContentObserver(observer);
            }
        }


        return cursor;

    }

}
