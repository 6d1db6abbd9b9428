package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.PersistentStorage;

/**
 * Map utility class
 */
public class MapUtil {
	
	/**
     * Tests if the string ends with a jpg or png extension.
     * @param s
     * @return
     */
    public static boolean isImageUrl(String s) {
        // Matching is case-insensitive and looks only at the string's end, so query strings after
        // the extension fail the test.
        return (!TextUtils.isEmpty(s)) ? s.toLowerCase().matches(".*(\\.jpg|\\.png)$") : false;
    }
    
    /**
	 * Saves a custom location
	 * 
	 * @param ctx
	 * @param title
	 * @param pos
	 */
	public static long saveLocation(Context ctx, String title, LatLng pos, String desc) {
		// create the data objects
        final PersistentStorage storage = new PersistentStorage();
        storage.open(ctx);
        // Coordinates are stored as decimal strings. The returned id is what removeLocation takes.
        long locationId = storage.insertCustomPin(title, String.valueOf(pos.latitude), String.valueOf(pos.longitude), desc);
        // Each call opens and closes its own storage; closing is skipped if insertion throws.
        storage.closeDatabase();

        return locationId;
	}
	
	/**
	 * Removes a custom location
	 * @param ctx
	 * @param id
	 */
	public static void removeLocation(Context ctx, long id) {
		// create the data objects
        final PersistentStorage storage = new PersistentStorage();
        storage.open(ctx);
        storage.removeCustomPin(id);
        storage.closeDatabase();
	}	
}
