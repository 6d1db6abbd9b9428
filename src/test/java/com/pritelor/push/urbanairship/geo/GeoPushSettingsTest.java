package com.pritelor.push.urbanairship.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.Settings2;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoPushSettingsTest {

    private final Map<String, String> values = new HashMap<>();

    private void useSettings() {
        Settings2.setTable(new Settings2.Table() {
            @Override
            public boolean isOpen() {
                return true;
            }

            @Override
            public String getValue(String key) throws Exception {
                if (!values.containsKey(key)) {
                    throw new Exception("no value for " + key);
                }
                return values.get(key);
            }

            @Override
            public byte[] getBlob(String key) throws Exception {
                throw new Exception("no blob");
            }
        });
    }

    @After
    public void closeSettings() {
        Settings2.setTable(null);
    }

    @Test
    public void pushIsEnabledOnlyWithTheAirmailSettingAndReadsTheGeoSettings() {
        useSettings();
        GeoPushSettings settings = new GeoPushSettings();
        assertFalse(settings.isEnabled());

        values.put("airmail_enabled", "1");
        values.put("CONFIG_urban_airship_geo_push_enabled", "yes");
        values.put("CONFIG_urban_airship_geo_push_min_seconds", "60");
        values.put("CONFIG_urban_airship_geo_push_accuracy", "HIGH");

        assertTrue(settings.isEnabled());
        assertTrue(settings.isVisible());
        assertEquals(60L, settings.getDelay());
        assertEquals(150.0f, settings.getScale(), 0f);
        assertEquals("high", settings.getHeading());
    }
}
