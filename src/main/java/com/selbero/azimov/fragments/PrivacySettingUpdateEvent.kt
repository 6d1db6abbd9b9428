/*
 * Analytics event sent when privacy settings change, reporting the enabled flag and the user
 * tracking flag as boolean properties.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class PrivacySettingUpdateEvent(
    private val enabled: Boolean,
    private val userTracking: Boolean
) : AnalyticsEvent {
    override val name get() = "privacy_setting_update.v1"

    override val properties: Map<String, Any> get() {
        return mapOf(
            "enabled" to enabled,
            "user_tracking" to userTracking
        )
    }
}
