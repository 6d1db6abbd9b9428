/*
 * Holds the DistanceCalculator shared by the circle and polygon checkers. PlaceChecker reads that
 * field directly. createPoint builds a bare fix from coordinates.
 */
package geofence;

import app.location.place.LocationFix;

public abstract class GeoFenceBase {
    final DistanceCalculator distanceCalculator;

    public GeoFenceBase(final DistanceCalculator distanceCalculator) {
        this.distanceCalculator = distanceCalculator;
    }

    protected static LocationFix createPoint(final double latitude, final double longitude) {
        return new LocationFix(latitude, longitude, 0.0f, "None", 0L);
    }
}
