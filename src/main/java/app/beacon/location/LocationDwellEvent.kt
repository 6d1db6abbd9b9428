package app.beacon.location

import app.trigger.Trigger

/**
 * Location dwelled event
 */
class LocationDwellEvent(visit: Trigger)
    : BaseLocationEvent(visit) {

    /**
     * Versioned event name; changing it renames the event for analytics consumers.
     */
    override val name: String = "location_dwell.v1"

    override val properties: Map<String, Any>
        get() = attributes

    /**
     * The base attributes plus the dwell time
     */
    private val attributes = super.properties.toMutableMap().apply {
        // Dwell time comes from visit.timestamp, not the triggerTime stored under "timestamp".
        put("dwell_time", visit.timestamp)
    }
}
