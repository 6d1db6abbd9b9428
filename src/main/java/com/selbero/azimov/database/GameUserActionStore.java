/*
 * Keeps game user actions in the GameUserAction table, tagged with the current database name, for
 * later sending to the backend. save inserts a row with synchronised = 0 and an optional JSON ref.
 * queryUnsynced returns the pending rows with their _id. markSynchronised sets the flag to 1 for
 * the given _id values.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.util.AppUtils;

import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class GameUserActionStore extends SessionRecord {

	/**
	 * Query all actions that are not synchronized with the backend.
	 * 
	 * @return the cursor
	 */
	public static Cursor queryUnsynced() {

		SQLiteDatabase db = getDatabase2();
		// Returns an open cursor with no ordering, which the caller must close.
		return db.query("GameUserAction", 
				  new String[] {
		  			"_id",
		  			"action_type",
		            "ref",
                    "timestamp"
		  		  }, 
		  		  "pid = ? AND synchronised=0",
		  		  new String[] {
		  			AppStorage.getCurrentDbName()
		  		  },
		  		  null,
		  		  null,
		  		  null);

	}

	/**
	 * Save the new action, it goes to unsynchronized.
	 */
	public static void save(String actionType, Map<String, Object> data) {
		SQLiteDatabase db = getDatabase2();
		ContentValues val = new ContentValues();

		val.put("synchronised", 0); // not synchronised
		val.put("action_type", actionType);
		// With null data, ref is not put, so the row gets whatever the table defines for that
		// column.
		if (data != null) {
            JSONObject jsonObject = AppUtils.mapToJson(data);
            val.put("ref", jsonObject.toString());
        }
		val.put("pid", AppStorage.getCurrentDbName());

		db.insert("GameUserAction", null, val);
	}

	/**
	 * Mark actions synchronised with the backend
	 */
	public static void markSynchronised(List<Integer> actionList) {
		SQLiteDatabase db = getDatabase2();
		ContentValues val = new ContentValues();
		val.put("synchronised", 1);
		// The ids are joined straight into the SQL text; for example, [3, 5, 8] becomes "_id IN
		// (3,5,8)". The pid condition leaves other databases' rows untouched.
		db.update("GameUserAction", val, "_id IN (" + TextUtils.join(",", actionList)
				+ ") AND pid = ?",
				new String[] {

						AppStorage.getCurrentDbName()
				});
	}

}
