/*
 * Represents one row of the top_filter table and offers static helpers for the selected filter,
 * the filter count, lists of serials and names, and a cursor loader. A serial of -1 stands for the
 * "All" choice, which is answered from resources instead of the database. Instance data is loaded
 * lazily: getColor calls ensureLoaded before reading the colour, and load() fills the fields
 * through HYDRATE_QUERY. The selected serial is kept in user preferences under one key that is
 * shared by readStoredSerial, saveSelectedSerial and their wrappers. With includeAll, the list
 * helpers put the "All" entry at index 0 so that serial and name arrays line up by position.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import net.sqlcipher.SQLException;

public class TopFilter extends DataObject {

    /**
     * Columns are read by position in SELECT order. picture_url goes into pictureBigUrl and
     * picture_thumb_url into pictureUrl. A NULL color becomes "", which getColor treats as white.
     */
    protected static DataObject.RowLoader HYDRATE_QUERY = new DataObject.RowLoader("SELECT name, picture_url, picture_thumb_url,color FROM top_filter WHERE serial = ?1") {
        @Override
        protected void readRow(DataObject dataObject, Cursor cursor) throws SQLException {
            TopFilter topFilter = (TopFilter) dataObject;
            topFilter.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
            topFilter.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 1, null);
            topFilter.pictureUrl = DatabaseHelper.getStringOrDefault(cursor, 2, null);
            topFilter.color = DatabaseHelper.getStringOrDefault(cursor, 3, "");
        }

        @Override
        protected String buildQuery(DataObject dataObject) {
            return "hydrate( " + dataObject.getSerial() + " )";
        }
    };

    /**
     * Empty until loaded, and getColor maps empty to white.
     */
    private String color = "";

    public TopFilter(long serial) {
        super(serial);
    }

    /**
     * If the stored value cannot be read as a long, the ClassCastException path reads it as an int
     * and rewrites it as a long, so later reads take the first branch. A missing key yields -1,
     * the "All" choice.
     */
    public static long readStoredSerial() {
        long value;
        try {
            value = UserPreferences.getDefault().getLong("com.selbero.azimov.model.TopFilter.PREF_NAME", -1L);
        } catch (ClassCastException e) {
            value = UserPreferences.getDefault().getInt("com.selbero.azimov.model.TopFilter.PREF_NAME", -1);
            UserPreferences.getDefault().putLong("com.selbero.azimov.model.TopFilter.PREF_NAME", value);
        }
        return value;
    }

    public static boolean hasNoTopFilters() {
        return countTopFilters() == 0;
    }


    /**
     * @return the count of top filters
     */
    public static int countTopFilters() {
        // The producer runs the COUNT query. CachePreferences.getOrComputeInt decides whether a
        // value already held under "topfilter_count" is returned instead.
        return CachePreferences.getOrComputeInt("topfilter_count", new CachePreferences.IntProducer() {
            @Override
            public int run() {
                // The count arrives as a double and is truncated with intValue. The default of 0
                // makes hasNoTopFilters report true.
                return getDoubleSetting("SELECT COUNT(*) FROM top_filter", 0d).intValue();
            }
        });
    }

    /**
     * Select a top filter
     *
     * @param context
     * @param serial
     */
    public static void selectTopFilter(Context context, long serial) {
        saveSelectedSerial(context, serial);
    }

    /**
     * Get selected serial
     *
     * @param context
     * @return the stored top filter serial, or -1
     */
    public static long getSelectedSerial(Context context) {
        return readStoredSerial();
    }

    /**
     * For -1, the colour comes from the theme resource topfilter_all_color, with white when it
     * does not resolve. Other serials parse the stored string: "#FF0000" gives red, while "FF0000"
     * without the hash throws, is logged, and gives white.
     */
    public int getColor() {
        if (serial == -1) {
            ThemeManager.IntBuilder sub = ThemeManager.IntBuilder.create(Controller.getAppContext());
            sub.withResource(ColorResources.topfilter_all_color);
            Integer defValue = sub.resolve();
            return defValue == null ? Color.WHITE : defValue;
        }

        // Must run before color is read, because load() is what fills it.
        ensureLoaded();

        int _color = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                _color = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                LogUtils.logWtf("TopFilter", "INVALID color = " + color, e);
            }
        }

        return _color;
    }

    @Override
    protected void load() {
        HYDRATE_QUERY.loadInto(this);
    }

    /**
     * The "All" entry has no database row, so its localized name is returned directly.
     */
    @Override
    public String name() {
        if (serial == -1) {
            return Controller.getAppContext().getString(StringResourceIds2.topfilter_all);
        }
        return super.name();
    }

    /**
     * Saves the top filter to shared preferences
     */
    public static void saveSelectedSerial(Context context, long serial) {
        UserPreferences.getDefault().putLong("com.selbero.azimov.model.TopFilter.PREF_NAME", serial);
    }

    /**
     * Get an array of top filter serial, including 'All' as first item, if desired
     *
     * @param includeAll
     * @return the serials
     */
    public static long[] getSerials(boolean includeAll) {
        return querySerials(includeAll, "top_filter");
    }

    /**
     * Get cursor loader of all top filters
     *
     * @param context
     * @param includeAll
     * @return the loader, or null on failure
     */
    public static com.selbero.azimov.util.CursorLoader createCursorAdapter(Context context, boolean includeAll) {
        // The "All" row's name is quoted as a SQL literal, so a name like Kid's becomes 'Kid''s'.
        // Any Throwable makes the method return null, so callers must handle a null loader.
        try {
            QueryBuilder query = new QueryBuilder();

            if (includeAll) {
                // The "All" row puts '' in the color and picture columns to match the four columns
                // of the UNION's second SELECT. Quotes in the localized string are doubled.
                query.append("SELECT -1 as _id, '" + context.getString(StringResourceIds2.topfilter_all).replace("'", "''") + "' as name, '', '' UNION ");
            }

            query.append("SELECT serial as _id, name, color, picture_url FROM top_filter");


            return new com.selbero.azimov.util.CursorLoader(context, query);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Retrieve a single top filter name
     *
     * @param serial Specified or -1 (for all)
     * @return the name
     */
    public static String getNameForSerial(long serial) {
        // -1 never reaches the database, because the localized "All" name is returned instead.
        if (serial == -1) {
            return Controller.getAppContext().getString(StringResourceIds2.topfilter_all);
        } else {
            return getSettingOrEmpty("SELECT name FROM top_filter WHERE serial = " + serial, null);
        }
    }

    /**
     * @param includeAll
     * @param tableName
     * @return the serials, with -1 first if includeAll
     */
    public static long[] querySerials(boolean includeAll, String tableName) {
        // With includeAll, the array is one longer than the row count and slot 0 holds -1. Three
        // rows with serials 10, 20 and 30 give [-1, 10, 20, 30]. Any Throwable is logged and the
        // array built so far is returned, which is the empty array if the query itself fails.
        Cursor cursor = null;
        long[] items = new long[]{};
        try {
            String sql = "SELECT name, serial FROM " + tableName + " ORDER BY sort_order";
            cursor = DatabaseManager.getOpenDatabase().rawQuery(sql);
            if (includeAll) {
                items = new long[cursor.getCount() + 1];
                items[0] = -1;
                while (cursor.moveToNext()) {
                    // getPosition is the zero-based row index, and the +1 shift keeps slot 0 for
                    // -1.
                    items[cursor.getPosition() + 1] = cursor.getInt(1);
                }
            } else {
                items = new long[cursor.getCount()];
                while (cursor.moveToNext()) {
                    items[cursor.getPosition()] = cursor.getInt(1);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarning("TopFilter.getTopFilterSerials(" + includeAll + ")", throwable.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return items;
    }

    /**
     * @param includeAll
     * @return the names
     */
    public static String[] getNames(boolean includeAll) {
        // Uses the same sort_order ordering as getSerials, so index i in both arrays refers to the
        // same filter when includeAll matches and the table does not change between the calls.
        return queryNames(includeAll, "top_filter", "ORDER BY sort_order");
    }

    /**
     * @param includeAll
     * @return the names, or null on failure
     */
    public static String[] queryNames(boolean includeAll, String tableName, String extraCondider) {
        // extraCondider is appended verbatim after the table name, for example "ORDER BY
        // sort_order". Unlike querySerials, a failure here returns null rather than an array.
        Cursor cursor = null;
        String[] items = null;
        try {
            String sql = "SELECT name, serial FROM " + tableName + " " + extraCondider;
            cursor = DatabaseManager.getOpenDatabase().rawQuery(sql);
            if (includeAll) {
                items = new String[cursor.getCount() + 1];
                Context context = Controller.getAppContext();
                items[0] = context.getString(StringResourceIds2.topfilter_all);
                while (cursor.moveToNext()) {
                    items[cursor.getPosition() + 1] = cursor.getString(0);
                }
            } else {
                items = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    items[cursor.getPosition()] = cursor.getString(0);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarning("TopFilter.getTopFilterNames(context, " + includeAll + ")", throwable.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return items;
    }

    @Override
    public String getTableName() {
        return "top_filter";
    }

}
