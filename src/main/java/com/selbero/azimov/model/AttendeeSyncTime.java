/*
 * Records when attendee data for one serial ref was last synced, as a row of the
 * attendee_sync_time table in the user data store. The constructor loads that row's time and id,
 * isFresh adds a configured lifetime to that time and compares the sum with the clock, and save
 * stamps the current time.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.database.UserDataStore;

import app.config.ConfigValues;

import net.sqlcipher.database.SQLiteDatabase;

public class AttendeeSyncTime {

    /**
     * Indexes follow the constructor's projection order: sync_time first, then id.
     */
    private int SYNC_TIME_INDEX = 0, ID_INDEX = 1;
    private int id = -1;
    private String serialRef = "-1";
    private long syncTime = -1;

    public AttendeeSyncTime(String serialRef) {

        // Return if the serial ref is invalid.
        if (!"-1".equals(serialRef)) {
            this.serialRef = serialRef;
        } else {
            return;
        }

        // Load the data.
        Cursor cursor = getDatabase().query("attendee_sync_time", new String[]{"sync_time", "id"},
                "serial_ref = ?", new String[]{this.serialRef}, null, null, null);
        if (cursor.moveToNext()) {
            syncTime = cursor.getLong(SYNC_TIME_INDEX);
            id = cursor.getInt(ID_INDEX);
        }
        cursor.close();
    }

    private SQLiteDatabase getDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    public boolean isFresh() {
        final long lifetime = ConfigValues.auxAttendeesLifetime();
        return syncTime + lifetime > System.currentTimeMillis();
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("sync_time", System.currentTimeMillis());
        // Passing the loaded id lets CONFLICT_REPLACE overwrite that same row; a ref with no
        // loaded row leaves id out.
        if (id > -1) {
            values.put("id", id);
        }
        values.put("serial_ref", serialRef);
        getDatabase().insertWithOnConflict("attendee_sync_time", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
