/*
 * Logout analytics event with a fixed name and no properties.
 */
package com.selbero.azimov.services

import app.analytics.usecase.AnalyticsEvent

class LogoutEvent : AnalyticsEvent {
    override val name: String = "eb_logout.v1"
    override val properties: Map<String, Any> = mapOf()
}
