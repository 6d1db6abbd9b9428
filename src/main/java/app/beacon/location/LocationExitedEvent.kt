/*
 * Location-exited analytics event carrying only the base id and timestamp.
 */
package app.beacon.location

import app.trigger.Trigger

/**
 * Location exited event
 */
class LocationExitedEvent(visit: Trigger): BaseLocationEvent(visit) {

    override val name: String = "location_exited.v1"
}
