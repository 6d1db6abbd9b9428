/*
 * Measures fix-to-fix distance by copying provider and coordinates into android Location objects
 * and calling distanceTo. The result is in metres, and accuracy and time are ignored.
 */
package geofence;

import android.location.Location;

import app.location.place.LocationFix;

public final class LocationDistanceCalculator implements DistanceCalculator {
    private static Location toLocation(final LocationFix fix) {
        final Location location = new Location(fix.provider);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        return location;
    }

    @Override
    public final float distanceBetween(final LocationFix first, final LocationFix second) {
        return toLocation(first).distanceTo(toLocation(second));
    }
}
