/*
 * Supplies location analytics events with a properties map holding the trigger's id and trigger
 * time under fixed keys.
 */
package app.beacon.location

import app.analytics.usecase.AnalyticsEvent
import app.trigger.Trigger

/**
 * Base Location Event
 */
abstract class BaseLocationEvent(visit: Trigger): AnalyticsEvent {

    /**
     * The base attributes
     */
    private val attributes = mapOf(
        "id" to visit.id,
        "timestamp" to visit.triggerTime
    )

    /**
     * Subclasses copy and extend this map.
     */
    override val properties: Map<String, Any>
        get() = attributes
}
