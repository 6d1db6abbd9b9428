/*
 * Checks that GeoPushSettings reads the Settings2 table on each call. While the table is empty the
 * settings are disabled. Once the airmail flag and the geo entries are put, they are enabled and
 * visible, and carry the configured delay, scale and a lowercased heading.
 */
package com.pritelor.push.urbanairship.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoPushSettingsTest {

    private final MapTable table = new MapTable();

    private void useSettings() {
        // Settings2 holds its table statically, so each test installs its own table before it
        // builds the settings.
        Settings2.setTable(table);
    }

    @After
    public void closeSettings() {
        // Clearing the static table keeps this test's values from leaking into later tests in the
        // same JVM.
        Settings2.setTable(null);
    }

    @Test
    public void pushIsEnabledOnlyWithTheAirmailSettingAndReadsTheGeoSettings() {
        useSettings();
        GeoPushSettings settings = new GeoPushSettings();
        assertFalse(settings.isEnabled());

        table.values.put("airmail_enabled", "1");
        table.values.put("CONFIG_urban_airship_geo_push_enabled", "yes");
        table.values.put("CONFIG_urban_airship_geo_push_min_seconds", "60");
        table.values.put("CONFIG_urban_airship_geo_push_accuracy", "HIGH");

        assertTrue(settings.isEnabled());
        assertTrue(settings.isVisible());
        assertEquals(60L, settings.getDelay());
        assertEquals(150.0f, settings.getScale(), 0f);
        assertEquals("high", settings.getHeading());
    }
}
