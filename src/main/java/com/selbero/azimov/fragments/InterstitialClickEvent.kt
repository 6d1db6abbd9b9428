package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent

class InterstitialClickEvent(private val url: String?) : AnalyticsEvent {
    private val eventName = "ad_interstitial_click.v1"
    /**
     * Built once at construction; a null url is passed on as a null value.
     */
    private val params = mapOf("url" to url)

    override fun getProperties(): Map<String, Any?> {
        return params
    }

    override fun getName(): String {
        return eventName
    }
}
