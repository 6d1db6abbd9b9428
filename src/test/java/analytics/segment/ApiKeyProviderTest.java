/*
 * Checks that ApiKeyProvider returns the release or debug key string resource according to the
 * global debug mode flag. debugOff resets that singleton flag after each test so test order does
 * not matter.
 */
package analytics.segment;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.info.DebugSettings;

import com.selbero.azimov.StringResourceIds2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiKeyProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void debugOff() {
        DebugSettings.getInstance().setDebugMode(false);
    }

    @Test
    public void releaseBuildsReadTheProductionKey() {
        assertEquals(context.getString(StringResourceIds2.segment_analytics_api_key),
                new ApiKeyProvider(context).getApiKey());
    }

    @Test
    public void debugModeSwitchesToTheDebugKey() {
        // The flag is set before the provider is created, so this test does not show whether the
        // flag is read at construction or on each call.
        DebugSettings.getInstance().setDebugMode(true);

        assertEquals(context.getString(StringResourceIds2.segment_analytics_api_key_debug),
                new ApiKeyProvider(context).getApiKey());
    }
}
