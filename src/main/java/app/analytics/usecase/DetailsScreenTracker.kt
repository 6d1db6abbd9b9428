/*
 * A screen tracker that tags every Screen with the screen name "details".
 */
package app.analytics.usecase

import analytics.AnalyticsComponent

class DetailsScreenTracker(analyticsComponent: AnalyticsComponent) : BaseScreenTracker(analyticsComponent, "details")
