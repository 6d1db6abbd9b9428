/*
 * Persists attendee tag filter options in the sync_tags table of the user data store, recording
 * per serial whether the tag is active and whether it has been synced. insertTag writes a row with
 * synced set to 0, markSynced sets synced to 1 for a comma-separated set of serials, and loadTags
 * rebuilds AttendeeTag options from the active flag and serial.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.preferences.FilterOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SyncTagStore {

	private SQLiteDatabase getDatabase() {
		return UserDataStore.getInstance().getWritableDatabase();
	}

	public void insertTag(FilterOption tag) {
		ContentValues cv = new ContentValues();
		cv.put("active", tag.isChecked());
		cv.put("serial", tag.getValue());
		cv.put("synced", 0);
		// On a conflict the existing row is replaced, which also resets its synced flag to 0.
		getDatabase().insertWithOnConflict("sync_tags", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void markSynced(String serialCsv) {
		ContentValues cv = new ContentValues();
		cv.put("synced", 1);
		// "1, 2,3" binds "1", "2" and "3" to three placeholders.
		String[] serials = serialCsv.trim().split("\\s*,\\s*");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < serials.length; i++) {
			if (i > 0) placeholders.append(',');
			placeholders.append('?');
		}
		getDatabase().update("sync_tags", cv, "serial in ("+placeholders+")", serials);
	}
	
	public Collection<FilterOption> loadTags() {
		Cursor c = getDatabase().query("sync_tags",new String[] {"active", "serial"}, null, null, null, null, null);
		List<FilterOption> tags = new ArrayList<>();
		while (c.moveToNext()) {
			FilterOption tag = new AttendeeTag(c.getString(1));
			tag.setChecked(c.getInt(0)==1);
			
			tags.add(tag);
		}
		c.close();

		return tags;
	}


}
