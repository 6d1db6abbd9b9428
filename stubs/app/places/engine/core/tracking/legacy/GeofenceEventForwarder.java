// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): passes a tracker's fence entries and exits on to the geofence monitor.
package app.places.engine.core.tracking.legacy;

import app.places.engine.core.fences.geo.platform.GeofenceEvent;
import app.places.engine.core.fences.geo.platform.GeofenceMonitor;

public class GeofenceEventForwarder {
    private final GeofenceMonitor monitor;

    public GeofenceEventForwarder(GeofenceMonitor monitor) {
        this.monitor = monitor;
    }

    public void forward(GeofenceEvent event) {
        monitor.onGeofenceEvent(event);
    }
}
