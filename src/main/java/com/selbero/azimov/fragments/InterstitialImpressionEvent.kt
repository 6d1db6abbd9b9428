package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class InterstitialImpressionEvent : AnalyticsEvent {
    private val eventName = "ad_interstitial_impression.v1"
    /**
     * Always empty: the event carries only its name.
     */
    private val params = mapOf<String, Any>()

    override fun getProperties(): Map<String, Any> {
        return params
    }

    override fun getName(): String {
        return eventName
    }
}
