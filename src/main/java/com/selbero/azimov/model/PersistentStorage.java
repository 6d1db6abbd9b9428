/*
 * Keeps an app-wide SQLCipher database file, persistentstorage.db, for data the app creates
 * itself, such as custom pins the user has added. open must run before any other accessor, because
 * every accessor goes through the StorageHelper that open creates; calling open again closes the
 * previous helper first. The pin methods read and write the UserLocations table, and each write
 * opens a writable handle and closes it when done. StorageHelper builds the full schema for a new
 * file and brings older files up to the current one.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Contain a global sqlite database for the application.
 * This should be used for any custom data that you wish to create
 */
public class PersistentStorage {
	
	// Holds onto the sqlite database
    private StorageHelper helper;
    
    /**
     * Opens the database, closing a previously opened one first.
     * 
     * @param context Context of the application
     */
    public void open(Context context) {
        // Closing first means a repeated call does not leave an earlier helper open.
        closeDatabase();
        // SQLCipher's native libraries must be loaded before any database is opened through the
        // helper.
        SQLiteDatabase.loadLibs(context);
        helper = new StorageHelper(context);
    }
    
    /**
     * 
     * @return the readable database
     */
    public SQLiteDatabase getReadableDatabase() {
        // Throws a NullPointerException if open has not been called, because helper is still null.
        SQLiteDatabase db = helper.getReadableDatabase("");
        return db;
    }
    
    /**
     * 
     * @return the writable database
     */
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase("");
        return db;
    }
    
    /**
     * 
     * @return the database, for now it is writable only
     */
    public SQLiteDatabase getDatabase() {
        // Always hands out the writable handle, which can also be read from.
        return getWritableDatabase();
    }
    
    /**
     * Queries the 'UserLocations' table for custom pins that the user
     * has added
     * 
     * @return Cursor the results of the query 
     */
    public Cursor queryCustomPins() {    	
        LogUtils.logVerbose("PersistentStorage", "quering for custom pins");
        // Selects every row with the columns _id, label, latitude, longitude and icon, in that
        // order; the returned cursor is open and the caller must close it.
        return getReadableDatabase().query("UserLocations", new String[] { "_id", "label", "latitude", "longitude", "icon"}, null, null, null, null, null);
    }
    
    /**
     * Deletes a custom pin by its ID from the persistent storage database
     * 
     * @param pinID - The ID of the custom pin to be destroyed
     */
    public void removeCustomPin(long pinID) {
        LogUtils.logVerbose("PersistentStorage", "removing a custom pin");
        SQLiteDatabase myRestrisDb = getWritableDatabase();
        // The id is a long, so it is written straight into the where clause; no rows are deleted
        // when no pin has that id.
        myRestrisDb.delete("UserLocations", "_id" + "=" + pinID, null);
        // Closes the handle obtained above once the delete is done.
        myRestrisDb.close();
    }
    
    /**
     * Does nothing before open, because helper is then null.
     */
    public void closeDatabase() {
        if (helper != null) {
            helper.close();
        }
    }
    
    /**
     * Inserts a custom pin
     * 
     * @param label String label of the pin
     * 
     * @param latitude Latitude of the pin
     * 
     * @param longitude Longitude of the pin
     * 
     * @param pinId String stored as the icon of the pin
     * 
     * @return the row ID of the inserted pin
     */
	public long insertCustomPin(String label, String latitude,
			String longitude, String pinId) {
		LogUtils.logVerbose("PersistentStorage", "inserting custom pin into db");
		SQLiteDatabase myRestrisDb = getWritableDatabase();
		ContentValues customPin = new ContentValues();
		customPin.put("label", label);
		customPin.put("latitude", latitude);
		customPin.put("longitude", longitude);
		customPin.put("icon", pinId);
		// insert custom pin
		long id = myRestrisDb.insert("UserLocations", null, customPin);
		myRestrisDb.close();
		// Returns the row id that insert produced, which is -1 when the insert failed.
		return id;
	}
	
	/**
	 * Returns the label of the pin with this id, or null when no such row exists; only the cursor
	 * is closed here, not the database handle.
	 */
	public String getPinLabel(long pinId){
		String label = null;
		SQLiteDatabase myRestrisDb = getReadableDatabase();
		Cursor cursor = myRestrisDb.query("UserLocations", new String[] { "label"}, "_id" + "=" + pinId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	label = cursor.getString(0);
            }
            cursor.close();
        }
		return label;
	}
	
	/**
	 * Changes only the label column of the row with this id, binding the id as a query argument;
	 * an unknown id updates nothing.
	 */
	public void updatePinLabel(long id, String label){
	    SQLiteDatabase myRestrisDb = getWritableDatabase();
	    ContentValues customPin = new ContentValues();
	    customPin.put("label", label);
	    // update pin label
	    myRestrisDb.update("UserLocations", customPin, "_id=?", new String[] { String.valueOf(id) });
	    myRestrisDb.close();
	}
	
	/**
	 * Works like updatePinLabel, but for the icon column.
	 */
	public void updatePinIcon(long id, String icon){
	    SQLiteDatabase myRestrisDb = getWritableDatabase();
	    ContentValues customPin = new ContentValues();
	    customPin.put("icon", icon);
	    myRestrisDb.update("UserLocations", customPin, "_id=?", new String[] { String.valueOf(id) });
	    myRestrisDb.close();
	}

    private static class StorageHelper extends SQLiteOpenHelper {

        StorageHelper(Context context) {
            // The last argument is the schema version: a new file gets onCreate, and a file stored
            // at a lower version gets onUpgrade with its old number.
            super(context, "persistentstorage.db", null, 17);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate must produce the same tables as a fully upgraded older file, so the pid,
            // pid_category and cache_record definitions here have to stay identical to the ones in
            // onUpgrade.
            db.execSQL("CREATE TABLE UserLocations (_id INTEGER PRIMARY KEY,label TEXT,latitude INTEGER,longitude INTEGER,icon TEXT);");
            db.execSQL("CREATE TABLE ImageRatings (_id INTEGER PRIMARY KEY,imageId TEXT,rating INTEGER);");
            
            // pid, pid_category and cache_record tables
            db.execSQL("CREATE TABLE pid ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pid TEXT, "
                    + "title TEXT, "
                    + "time_start TEXT, "
                    + "time_stop TEXT, "
                    + "start_date_tz TEXT, "
                    + "end_date_tz TEXT, "
                    + "tz TEXT, "
                    + "city TEXT, "
                    + "country TEXT, "
                    + "gps_lat TEXT, "
                    + "gps_lng TEXT, "
                    + "picture_url TEXT, "
                    + "picture_thumb TEXT, "
                    + "background_image_url TEXT, "
                    + "description TEXT, "
                    + "website TEXT, "
                    + "venue TEXT, "
                    + "active INTEGER DEFAULT(1), "
                    + "search TEXT, "
                    + "featured INTEGER DEFAULT(0), "
                    + "category TEXT DEFAULT(-1), "
                    + "original_id TEXT, "
                    + "registration_link TEXT, "
                    + "original_code TEXT, "
                    + "access_timestamp TIMESTAMP, "
                    + "store_link TEXT, "
                    + "password_reset_page_url TEXT, "
                    + "auth_url TEXT, "
                    + "auth_token TEXT, "
                    + "login_required INTEGER DEFAULT(0), "
                    + "extra TEXT, "
                    + "magic_link_enabled INTEGER DEFAULT(0) "
                    + ");");
            db.execSQL("CREATE TABLE pid_category ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cat_id INTEGER DEFAULT(0), "
                    + "title TEXT, "
                    + "count INTEGER DEFAULT(0), "
                    + "thumb_image TEXT);");
            // last_update_timestamp is filled with the current time whenever an insert leaves it
            // out.
            db.execSQL("CREATE TABLE cache_record ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "hash TEXT, "
                    + "interval INTEGER, "
                    + "last_update_timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                    + "pid TEXT " + 
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade steps run in sequence, each guarded by the old version; files from before
            // version 2 also gain ImageRatings before the pid tables are rebuilt.
            if (oldVersion < 2) {
                db.execSQL("CREATE TABLE ImageRatings (_id INTEGER PRIMARY KEY,imageId TEXT,rating INTEGER);");
            }
            
            // recreate the pid tables for versions up to 15
            if (oldVersion <= 15) {
                // Dropping and rebuilding discards any rows in these three tables. A file at
                // version 10, for example, skips the ImageRatings step and ends with empty pid
                // tables that already have magic_link_enabled.
                db.execSQL("DROP TABLE IF EXISTS " + "pid");
                db.execSQL("DROP TABLE IF EXISTS " + "pid_category");
                db.execSQL("DROP TABLE IF EXISTS " + "cache_record");
                db.execSQL("CREATE TABLE pid ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "pid TEXT, "
                        + "title TEXT, "
                        + "time_start TEXT, "
                        + "time_stop TEXT, "
                        + "start_date_tz TEXT, "
                        + "end_date_tz TEXT, "
                        + "tz TEXT, "
                        + "city TEXT, "
                        + "country TEXT, "
                        + "gps_lat TEXT, "
                        + "gps_lng TEXT, "
                        + "picture_url TEXT, "
                        + "picture_thumb TEXT, "
                        + "background_image_url TEXT, "
                        + "description TEXT, "
                        + "website TEXT, "
                        + "venue TEXT, "
                        + "active INTEGER DEFAULT(1), "
                        + "search TEXT, "
                        + "featured INTEGER DEFAULT(0), "
                        + "category TEXT DEFAULT(-1), "
                        + "original_id TEXT, "
                        + "registration_link TEXT, "
                        + "original_code TEXT, "
                        + "access_timestamp TIMESTAMP, "
                        + "store_link TEXT, "
                        + "password_reset_page_url TEXT, "
                        + "auth_url TEXT, "
                        + "auth_token TEXT, "
                        + "login_required INTEGER DEFAULT(0), "
                        + "extra TEXT, "
                        + "magic_link_enabled INTEGER DEFAULT(0) "
                        + ");");
                db.execSQL("CREATE TABLE pid_category ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "cat_id INTEGER DEFAULT(0), "
                        + "title TEXT, "
                        + "count INTEGER DEFAULT(0), "
                        + "thumb_image TEXT);");
                db.execSQL("CREATE TABLE cache_record ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "hash TEXT, "
                        + "interval INTEGER, "
                        + "last_update_timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
                        + "pid TEXT " + 
                        ");");
                
            }
            // Only a file at exactly version 16 lacks magic_link_enabled, because older files were
            // rebuilt with it above; adding the column again to a rebuilt table would fail as a
            // duplicate column.
            if (oldVersion==16) {
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT(0)", 
                        "pid", "magic_link_enabled"));
            }
        }
    }
}
