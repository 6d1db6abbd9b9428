/*
 * Stores event categories received as a JSON array in the pid_category table and reads them back,
 * either all as a cursor or one title by category id. addCategories only appends rows, so clear is
 * the only way to remove earlier entries. Nothing here deduplicates by cat_id. Public methods are
 * synchronized on one shared instance.
 */
package com.selbero.azimov.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.model.PersistentStorage;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache for the Pid event categories
 */
public class PidCategoryCache {

    private static PidCategoryCache instance;
    private SQLiteDatabase db;
    /**
     * Columns returned by getCategories, in this order.
     */
    private static String[] columns = {"_id", "cat_id", "title", "count", "thumb_image"};

    /**
     * A contructor
     */
    private PidCategoryCache(Context context) {
        PersistentStorage db = new PersistentStorage();
        db.open(context);
        this.db = db.getDatabase();
    }

    /**
     * Creates an instance for the class
     */
    public synchronized static PidCategoryCache getInstance(Context context) {
        // The first call's context opens the database; later calls reuse that instance.
        if (PidCategoryCache.instance == null) {
            PidCategoryCache.instance = new PidCategoryCache(context);
        }

        return PidCategoryCache.instance;
    }

    /**
     * Gets the categories
     */
    public synchronized Cursor getCategories() {
        return this.db.query("pid_category", columns, null, null, null, null, null);
    }

    /**
     * Removes all categories from the cache
     */
    public synchronized void clear() {
        this.db.delete("pid_category", null, null);
    }

    /**
     * Adds the categories to the cache
     */
    public synchronized void addCategories(JSONArray items) {
        // A null array adds nothing.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Each field is copied only when the key is present and not JSON null, so a
                // missing key leaves that column out of the insert.
                if (item.has("id") && !item.isNull("id")) {
                    values.put("cat_id", item.getInt("id"));
                }
                if (item.has("title") && !item.isNull("title")) {
                    values.put("title", item.getString("title"));
                }
                if (item.has("count") && !item.isNull("count")) {
                    // count is stored in its string form even when the JSON value is a number.
                    values.put("count", item.getString("count"));
                }
                if (item.has("thumb_image") && !item.isNull(
                    "thumb_image")) {
                    values.put("thumb_image", item.getString("thumb_image"));
                }
                // One insert per item. An item that throws JSONException while being read is
                // logged and skipped, and the rest are still inserted.
                this.db.insert("pid_category", null, values);
            } catch (JSONException ex) {
                LogUtils.logVerbose("com.selbero.azimov.model.baseDb.CachePidCategoryTable", "addCategories", ex);
            }
        }
    }

    /**
     * Gets the category title
     */
    public synchronized String getTitle(int categoryId) {
        Cursor cursor = this.db.query("pid_category", new String[]{"cat_id",
                                                                   "title"},
                                      "cat_id = ?",
                                      new String[]{String.valueOf(categoryId)}, null, null, null);
        // If several rows share the cat_id, only the first one's title is read.
        if (cursor != null && cursor.moveToFirst()) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            cursor.close();
            return title;
        }
        cursor.close();
        // An unknown category gives an empty string rather than null.
        return "";
    }
}
