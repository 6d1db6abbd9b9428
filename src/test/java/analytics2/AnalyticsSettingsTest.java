/*
 * Checks that analytics settings read their enabled and anonymous flags from a preference store
 * and write changes back to it. On construction they also take over flags from an optional legacy
 * store. Each test builds settings over fresh in-memory stores, so a second instance over the same
 * store shows what the first one wrote.
 */
package analytics2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pritelor.integration.linkedin.MapPreferenceStore;
import com.selbero.azimov.preferences.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theConfigDefaultsHoldUntilTheUserChooses() {
        PreferenceStore prefs = new MapPreferenceStore();
        // With an empty store and no legacy store, the defaults apply: enabled is true and
        // anonymous is false.
        AnalyticsSettings settings = new AnalyticsSettings(context, prefs, null);
        assertTrue(settings.isEnabled());
        assertFalse(settings.isAnonymous());

        settings.setEnabled(false);
        settings.setAnonymous(true);

        // A new instance over the same store proves that the choices were written to prefs and not
        // only held in memory.
        AnalyticsSettings reread = new AnalyticsSettings(context, prefs, null);
        assertFalse(reread.isEnabled());
        assertTrue(reread.isAnonymous());
    }

    @Test
    public void legacyOptInsMoveOverOnceWithTheUserIdChoiceInverted() {
        PreferenceStore legacy = new MapPreferenceStore();
        legacy.putBoolean("Sync_analytics_opted_in", false);
        // A false user-id opt-in becomes anonymous true, because anonymous is its inverse; both
        // legacy keys are removed afterwards.
        legacy.putBoolean("Sync_analytics_user_id_opted_in", false);

        AnalyticsSettings settings = new AnalyticsSettings(context, new MapPreferenceStore(), legacy);

        assertFalse(settings.isEnabled());
        assertTrue(settings.isAnonymous());
        assertFalse(legacy.contains("Sync_analytics_opted_in"));
        assertFalse(legacy.contains("Sync_analytics_user_id_opted_in"));
    }

    @Test
    public void aLegacyValueNeverOverwritesANewerChoice() {
        PreferenceStore current = new MapPreferenceStore();
        // Writing enabled through one instance gives the current store an explicit choice before
        // any legacy store is consulted.
        new AnalyticsSettings(context, current, null).setEnabled(true);
        PreferenceStore legacy = new MapPreferenceStore();
        legacy.putBoolean("Sync_analytics_opted_in", false);

        AnalyticsSettings settings = new AnalyticsSettings(context, current, legacy);

        assertTrue(settings.isEnabled());
        // When a newer choice already exists, the legacy key is left where it was.
        assertTrue(legacy.contains("Sync_analytics_opted_in"));
    }
}
