/*
 * Exposes geo-push and location-tracking settings by reading stored Settings values behind the
 * RichPushTexts properties. Each getter reads storage again on every access, so a changed value
 * takes effect on the next read.
 */
package com.pritelor.push.urbanairship.geo

import app.push.text.RichPushTexts
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import java.util.Locale

class GeoPushSettings : RichPushTexts() {

    override val isEnabled: Boolean
        get() {
            val appContext = Controller.getAppContext()
            // Enabled only when the stored flag is on and both the app secret and app key string
            // resources are non-blank.
            return if (!Settings.getBoolean("airmail_enabled", false)) {
                false
            } else {
                appContext.getString(R.string.AUTH_push_notification_app_secret).isNotBlank() && appContext.getString(
                    R.string.AUTH_push_notification_app_key
                ).isNotBlank()
            }
        }

    override val isVisible: Boolean
        get() = Settings.getBoolean("CONFIG_urban_airship_geo_push_enabled", false)

    override val delay: Long
        get() = Settings.getLong("CONFIG_urban_airship_geo_push_min_seconds", 180L)

    override val scale: Float
        get() = Settings.getFloat("CONFIG_urban_airship_geo_push_min_distance", 150.0f)

    override val heading: String
        get() {
            val settings =
                Settings.getString("CONFIG_urban_airship_geo_push_accuracy", "balanced")
            // Lowercasing lets a stored value such as "HIGH" match the lowercase names that
            // AirshipPushComponent maps to a priority.
            return settings.lowercase(Locale.getDefault())
        }
}
