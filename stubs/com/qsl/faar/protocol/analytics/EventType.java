// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): client event types.
package com.qsl.faar.protocol.analytics;

public final class EventType {
    private EventType() {
    }

    public enum V2_EVENTS { PLACE, GIMBAL_PLACE, GEOFENCE, BEACON }
}
