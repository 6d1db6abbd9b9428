/*
 * Sends screen views to analytics trackers, looked up on each call from the product's
 * AnalyticsComponent.
 */
package com.selbero.azimov.screens

import analytics.AnalyticsComponent
import app.analytics.usecase.ScreenView
import app.info.ProductBase as Product

object ScreenViewTracker {
    @JvmStatic
    fun trackScreenView(screenView: ScreenView) {
        // Uses detailsScreenTracker, while trackScreenEvent uses screenViewTracker; the lambda
        // passes its argument through unchanged.
        Product.getInstance().getComponent(AnalyticsComponent::class.java).detailsScreenTracker.trackScreen(screenView) {
            it
        }
    }

    @JvmStatic
    fun trackScreenEvent(screenView: ScreenView) {
        Product.getInstance().getComponent(AnalyticsComponent::class.java).screenViewTracker.trackScreen(screenView) {
            it
        }
    }
}
