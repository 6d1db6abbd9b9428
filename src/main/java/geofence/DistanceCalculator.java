/*
 * Measures the distance between two location fixes.
 */
package geofence;

import app.location.place.LocationFix;

public interface DistanceCalculator {
    float distanceBetween(LocationFix locationFix, LocationFix locationFix2);
}
