/*
 * Analytics event for a banner click named ad_banner_click.v1, whose properties are rebuilt on
 * every read from the banner's serial as a string, its name and its link URL.
 */
package com.selbero.azimov.analytics

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.BannerSource

class BannerClickEvent(
    private val banner: BannerSource
) : AnalyticsEvent {

    private val eventName = "ad_banner_click.v1"

    override val name get() = eventName

    override val properties: Map<String, Any> get() {
        return mapOf(
            "identifier" to banner.getSerial().toString(),
            "name" to banner.name(),
            "url" to banner.getLinkUrl()
        )
    }
}
