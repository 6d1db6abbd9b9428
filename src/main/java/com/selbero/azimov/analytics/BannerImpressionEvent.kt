/*
 * Analytics event for a banner impression named ad_banner_impression.v1; every read of properties
 * builds a map of the banner's serial as a string and its name.
 */
package com.selbero.azimov.analytics

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.BannerSource

class BannerImpressionEvent(
    private val banner: BannerSource
) : AnalyticsEvent {
    private val eventName = "ad_banner_impression.v1"

    override val name get() = eventName

    override val properties: Map<String, Any> get() {
        return mapOf(
            "identifier" to banner.getSerial().toString(),
            "name" to banner.name(),
        )
    }
}
