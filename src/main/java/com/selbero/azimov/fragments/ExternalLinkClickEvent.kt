/*
 * Analytics event for opening an external link, reporting the Nav's target URL and, in insertion
 * order, its menu item id and text.
 */
package com.selbero.azimov.fragments

import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.favorite2.Nav

class ExternalLinkClickEvent(
    private val nav: Nav
) : AnalyticsEvent {
    private val eventName = "external_link_click.v1"
    override val name get() = eventName

    override val properties: Map<String, Any> get() {
        val params = LinkedHashMap<String, Any>()
        params["url"] = nav.getTargetUrl()

        // A menu id of -1 or below leaves only url; 0 or above adds menuItemId and text.
        if (nav.getMenuId() > -1) {
            params["menuItemId"] = nav.getMenuId()
            params["text"] = nav.getMenuText()
        }

        return params
    }
}
