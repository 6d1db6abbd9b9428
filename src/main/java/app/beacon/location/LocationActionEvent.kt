package app.beacon.location

import app.beacon.BeaconAction
import app.trigger.Trigger

/**
 * Location action received event
 */
class LocationActionEvent(visit: Trigger, action: BeaconAction)
    : BaseLocationEvent(visit) {

    /**
     * Versioned event name; changing it renames the event for analytics consumers.
     */
    override val name: String = "location_action.v1"

    /**
     * The getter is read at call time, so it sees attributes even though that field is declared
     * below.
     */
    override val properties: Map<String, Any>
        get() = attributes

    /**
     * The base attributes plus the action id
     */
    private val attributes = super.properties.toMutableMap().apply {
        // Adds to a copy, so the base map keeps only id and timestamp.
        put("action_id", action.uniqueKey)
    }
}
