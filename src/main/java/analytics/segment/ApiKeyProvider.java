/*
 * Picks the Segment write key from string resources, using the debug resource when DebugSettings
 * has debug enabled; the choice is made again on each call.
 */
package analytics.segment;

import android.content.Context;

import app.info.DebugSettings;

import com.selbero.azimov.StringResourceIds2;
/**
 * Provides the analytics API key.
 */
public class ApiKeyProvider {
    private final Context context;

    public ApiKeyProvider(Context context) {
        this.context = context;
    }

    String getApiKey() {
        int apiKeyRes = DebugSettings.getInstance().isDebugEnabled() ? StringResourceIds2.segment_analytics_api_key_debug : StringResourceIds2.segment_analytics_api_key;

        return this.context.getString(apiKeyRes);
    }
}
