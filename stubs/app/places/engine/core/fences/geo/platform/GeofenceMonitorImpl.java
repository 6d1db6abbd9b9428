// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): logs the fence entries and exits it receives.
package app.places.engine.core.fences.geo.platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeofenceMonitorImpl implements GeofenceMonitor {
    private static final Logger log = LoggerFactory.getLogger("PLACE");
    private final GeofenceClient client;

    public GeofenceMonitorImpl(GeofenceClient client) {
        this.client = client;
    }

    @Override
    public void onGeofenceEvent(GeofenceEvent event) {
        log.info("Geofence {} of place {}", event.transition, event.placeId);
    }
}
