/*
 * Sends analytics events to the manager as page calls. When settings are anonymous, each event
 * first goes through the caller's anonymize function.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.Event

/**
 * An implementation for tracking [AnalyticsEvent]s.
 */
class EventTrackerImpl(
    private val analyticsComponent: AnalyticsComponent
) : EventTracker {

    override fun <T : AnalyticsEvent> track(
        event: T,
        anonymize: (T) -> T
    ) {
        sendEvent(
            if (analyticsComponent.settings.isAnonymous) {
                anonymize(event)
            } else {
                event
            }
        )
    }

    /**
     * Null events are ignored. The properties map is cast without a check, so any null values in
     * it pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun sendEvent(event: AnalyticsEvent?) {
        event?.let { analyticsComponent.manager.page(Event(it.name, it.properties as Map<String, Any>)) }
    }

}
