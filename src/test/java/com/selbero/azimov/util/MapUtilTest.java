/*
 * Checks MapUtil against the cache database and its URL test. A pin saved with saveLocation is
 * read, relabelled and queried through a separately opened PersistentStorage. It is then removed
 * through MapUtil, and the removal is observed through that same storage.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.PersistentStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    /** A custom pin is saved to the cache DB, renamed there (as MyPinDialogs does) and removed. */
    @Test
    public void customPinIsSavedRenamedAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // The returned row id is the handle for every later call on this pin.
        long id = MapUtil.saveLocation(context, "My car", new LatLng(52.5, 13.25), "pin_red");

        PersistentStorage storage = new PersistentStorage();
        // The storage is opened over the database MapUtil writes, and finally always closes it,
        // even when an assertion fails.
        storage.open(context);
        try {
            storage.updatePinLabel(id, "Hotel");
            assertEquals("Hotel", storage.getPinLabel(id));
            Cursor pins = storage.queryCustomPins();
            try {
                assertTrue(pins.moveToFirst());
                // A delta of 0 requires the stored latitude to come back exactly.
                assertEquals(52.5, pins.getDouble(pins.getColumnIndexOrThrow("latitude")), 0);
                assertEquals("pin_red", pins.getString(pins.getColumnIndexOrThrow("icon")));
            } finally {
                pins.close();
            }

            MapUtil.removeLocation(context, id);
            // A removed pin reads back as a null label through the storage that is still open.
            assertNull(storage.getPinLabel(id));
        } finally {
            storage.closeDatabase();
        }
    }

    @Test
    public void imageUrlsEndInJpgOrPng() {
        // The extension check ignores case, but anything after the extension, such as a query
        // string, makes the URL fail; null gives false.
        assertTrue(MapUtil.isImageUrl("https://cdn.example/MAP.PNG"));
        assertFalse(MapUtil.isImageUrl("https://cdn.example/map.png?v=2"));
        assertFalse(MapUtil.isImageUrl(null));
    }
}
