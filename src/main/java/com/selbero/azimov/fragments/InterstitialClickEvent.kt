/*
 * Analytics event for an interstitial click; the url map is built once at construction and may
 * hold null, hence the Any? values.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class InterstitialClickEvent(private val url: String?) : AnalyticsEvent {
    private val eventName = "ad_interstitial_click.v1"
    private val params = mapOf("url" to url)

    override val properties: Map<String, Any?> get() {
        return params
    }

    override val name: String get() {
        return eventName
    }
}
