/*
 * Location-entered analytics event carrying only the base id and timestamp.
 */
package app.beacon.location

import app.trigger.Trigger

/**
 * Location Entered Event
 */
class LocationEnteredEvent(visit: Trigger): BaseLocationEvent(visit) {

    override val name: String = "location_entered.v1"
}
