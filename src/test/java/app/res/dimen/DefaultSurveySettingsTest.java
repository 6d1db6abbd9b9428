/*
 * Checks that DefaultSurveySettings reads the survey base URL and the sync switch from the event's
 * settings table, and falls back to its own defaults when a key is absent. Each test installs a
 * fresh MapTable in the global Settings2 holder, and the table is removed afterwards so no test
 * sees another's values.
 */
package app.res.dimen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultSurveySettingsTest {

    private static void useTable(Map<String, String> values) {
        MapTable table = new MapTable();
        table.values.putAll(values);
        Settings2.setTable(table);
    }

    @After
    public void closeTable() {
        Settings2.setTable(null);
    }

    @Test
    public void eventSettingsOverrideTheDefaults() {
        Map<String, String> values = new HashMap<>();
        values.put("CONFIG_surveys_base_url", "https://surveys.example/");
        // Values are stored as strings, so this false must be parsed into a boolean to turn sync
        // off.
        values.put("CONFIG_surveys_sync_enabled", "false");
        useTable(values);

        DefaultSurveySettings settings = new DefaultSurveySettings(RuntimeEnvironment.getApplication());
        assertEquals("https://surveys.example/", settings.getBaseUrl());
        assertFalse(settings.getSurveysSyncEnabled());
    }

    @Test
    public void syncStaysOnWhenTheEventSaysNothing() {
        // An empty table is still installed; with no sync key the default of on applies.
        useTable(new HashMap<>());
        assertTrue(new DefaultSurveySettings(RuntimeEnvironment.getApplication()).getSurveysSyncEnabled());
    }
}
