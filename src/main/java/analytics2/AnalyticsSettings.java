package analytics2;

import android.content.Context;
import android.content.res.Resources;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.preferences.PreferenceStore;

/**
 * Preferences for analytics.
 */
public class AnalyticsSettings {
    private final PreferenceStore preferences;
    private final boolean enabledByDefault;
    private final boolean anonymousByDefault;

    /**
     * Defaults come from config resources; legacyPreferences may be null, in which case no
     * migration runs.
     */
    public AnalyticsSettings(Context context, PreferenceStore preferences, PreferenceStore legacyPreferences) {
        Resources res = context.getResources();

        this.enabledByDefault = res.getBoolean(ConfigResourceIds.analytics_is_enabled_setting_default);
        this.anonymousByDefault = res.getBoolean(ConfigResourceIds.analytics_is_anonymous_setting_default);
        this.preferences = preferences;

        loadLegacySettings(legacyPreferences);
    }

    /**
     * One-time migration: a legacy value is copied only when the new key is absent, then removed,
     * so later launches skip it and never overwrite a newer choice.
     */
    private void loadLegacySettings(PreferenceStore legacyPreferences) {
        if (legacyPreferences == null) return;

        if (!this.preferences.contains("com.pritelor.analytics2:global-is-enabled") && legacyPreferences.contains("Sync_analytics_opted_in")) {
            setEnabled(legacyPreferences.getBoolean("Sync_analytics_opted_in", this.enabledByDefault));
            legacyPreferences.remove("Sync_analytics_opted_in");
        }

        if (!this.preferences.contains("com.pritelor.analytics2:global-is-anonymous") && legacyPreferences.contains("Sync_analytics_user_id_opted_in")) {
            // The legacy flag meant "user id opted in", the inverse of anonymous; for example, a
            // stored true becomes anonymous false. The default is inverted as well so that a
            // missing value still maps to anonymousByDefault.
            setAnonymous(!legacyPreferences.getBoolean("Sync_analytics_user_id_opted_in", !this.anonymousByDefault));
            legacyPreferences.remove("Sync_analytics_user_id_opted_in");
        }
    }

    /**
     * Returns true if collection and sending of analytics data is enabled.
     * @return true if enabled
     */
    public boolean isEnabled() {
        // Falls back to the config default until a value has been written.
        return this.preferences.getBoolean("com.pritelor.analytics2:global-is-enabled", this.enabledByDefault);
    }

    /**
     * Sets if analytics data is enabled.
     * @param isOpt true if enabled.
     */
    public void setEnabled(boolean isOpt) {
        this.preferences.putBoolean("com.pritelor.analytics2:global-is-enabled", isOpt);
    }

    /**
     * Whether the analytics manager is started; held for the process, as every settings object
     * reads the same state.
     */
    private static volatile boolean running;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * Returns true if analytics data is sent anonymously.
     * @return true if analytics data is sent anonymous, false otherwise
     */
    public boolean isAnonymous() {
        // Falls back to the config default until a value has been written.
        return this.preferences.getBoolean("com.pritelor.analytics2:global-is-anonymous", this.anonymousByDefault);
    }

    /**
     * Sets if analytics data is sent anonymously.
     * @param isAnon true for anonymous collection.
     */
    public void setAnonymous(boolean isAnon) {
        this.preferences.putBoolean("com.pritelor.analytics2:global-is-anonymous", isAnon);
    }
}
