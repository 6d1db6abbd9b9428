// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): metres between two fixes, as the app's geofence.LocationDistanceCalculator measures them.
package app.places.engine.core.tracking.distance;

import app.location.place.LocationFix;
import geofence.LocationDistanceCalculator;

public class DistanceCalculator implements geofence.DistanceCalculator {
    private final LocationDistanceCalculator calculator = new LocationDistanceCalculator();

    @Override
    public float distanceBetween(LocationFix from, LocationFix to) {
        return calculator.distanceBetween(from, to);
    }
}
