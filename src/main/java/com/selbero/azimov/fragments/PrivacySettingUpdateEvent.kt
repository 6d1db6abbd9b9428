package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class PrivacySettingUpdateEvent(
    private val enabled: Boolean,
    private val userTracking: Boolean
) : AnalyticsEvent {
    /**
     * Both flags are always sent as booleans.
     */
    override fun getName() = "privacy_setting_update.v1"

    override fun getProperties(): Map<String, Any> {
        return mapOf(
            "enabled" to enabled,
            "user_tracking" to userTracking
        )
    }
}
