/*
 * Settings an analytics tracker reads: a preference store plus enable flags.
 */
package analytics.firebase

import com.selbero.azimov.preferences.PreferenceStore

interface AnalyticsConfig {
    val prefs: PreferenceStore
    val isUserTrackingEnabled: Boolean
    val isEnabled: Boolean
}
