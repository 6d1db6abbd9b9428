/*
 * Checks PreferenceStore against Robolectric's real shared preferences in one test, reading the
 * underlying file directly to see what the store wrote.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selbero.azimov.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    /** Values land in the app-wide "prefsGlobal" file, outlive a reset of the instance, and clearAll empties it. */
    @Test
    public void keepsValuesInGlobalFileAcrossReset() {
        PreferenceStore.resetInstance();
        PreferenceStore.getInstance().putString2("Sync_username", "ana");
        PreferenceStore.getInstance().putInt2("version", 3);
        // Read straight from SharedPreferences, so this proves the value reached the file and not
        // just the store's instance.
        assertEquals("ana", Controller.getAppContext()
                .getSharedPreferences("prefsGlobal", Context.MODE_PRIVATE).getString("Sync_username", null));

        PreferenceStore.resetInstance();
        PreferenceStore store = PreferenceStore.getInstance();
        // This is a new instance after the reset, so these values can only come from the file.
        assertEquals("ana", store.getString4("Sync_username", null));
        assertEquals(3, store.getInt2("version", 0));

        store.clearAll();
        // Queued main-thread work runs before the checks that clearAll removed the key.
        ShadowLooper.idleMainLooper();
        assertFalse(store.contains2("Sync_username"));
        assertNull(store.getString4("Sync_username", null));
    }
}
