/*
 * Checks SettingsConfig's two analytics flags against the shared Settings2 table, and that its
 * preferences are the global store. The table is static, so closeTable clears it after each test
 * to keep one test's values out of the next.
 */
package analytics.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsConfigTest {

    @After
    public void closeTable() {
        Settings2.setTable(null);
    }

    /** Analytics is on and user tracking off until the event settings say otherwise. */
    @Test
    public void flagsDefaultOppositelyAndFollowTheEventSettings() {
        SettingsConfig config = new SettingsConfig();
        assertTrue(config.isEnabled());
        assertFalse(config.isUserTrackingEnabled());

        MapTable table = new MapTable();
        // The string values "0" and "1" turn each flag off and on.
        table.values.put("CONFIG_firebase_analytics_enabled", "0");
        table.values.put("CONFIG_firebase_analytics_user_tracking_enabled", "1");
        Settings2.setTable(table);
        // The config built before the table was set still sees the new values, so it reads the
        // table on each call.
        assertFalse(config.isEnabled());
        assertTrue(config.isUserTrackingEnabled());
    }

    /** The tracker's preferences are the app-wide "prefsGlobal" file the rest of the app writes through model.PreferenceStore. */
    @Test
    public void prefsAreTheGlobalStore() {
        // The reset keeps a value left by another test from deciding the result.
        PreferenceStore.resetInstance();
        PreferenceStore.getInstance().putString2("firebase_user", "ana");

        assertEquals("ana", new SettingsConfig().getPrefs().getString("firebase_user", ""));
    }
}
