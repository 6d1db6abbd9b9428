/*
 * Supplies analytics configuration from global app settings, read again on each property access
 * rather than cached.
 */
package analytics.firebase

import com.selbero.azimov.Settings
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.preferences.PreferenceStore

open class SettingsConfig : AnalyticsConfig {
    override val prefs: PreferenceStore
        get() {
            return PrefsGlobal.getInstance()
        }

    override val isUserTrackingEnabled: Boolean
        get() {
            // User tracking stays off unless this setting is present and true.
            return Settings.getBoolean("CONFIG_firebase_analytics_user_tracking_enabled", false)
        }

    override val isEnabled: Boolean
        get() {
            // Analytics itself is on unless this setting turns it off.
            return Settings.getBoolean("CONFIG_firebase_analytics_enabled", true)
        }
}
