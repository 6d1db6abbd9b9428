// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): receives the fence entries and exits.
package app.places.engine.core.fences.geo.platform;

public interface GeofenceMonitor {
    void onGeofenceEvent(GeofenceEvent event);
}
