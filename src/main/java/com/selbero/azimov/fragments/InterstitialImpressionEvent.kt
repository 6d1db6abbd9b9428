/*
 * Analytics event for an interstitial impression that has no properties and returns the same empty
 * map on every read.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class InterstitialImpressionEvent : AnalyticsEvent {
    private val eventName = "ad_interstitial_impression.v1"
    private val params = mapOf<String, Any>()

    override val properties: Map<String, Any> get() {
        return params
    }

    override val name: String get() {
        return eventName
    }
}
