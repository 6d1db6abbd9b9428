/*
 * Gives PlaceChecker the distance from a fix to a circle's centre and the circle's radius. The
 * distance is measured with the inherited DistanceCalculator.
 */
package geofence;

import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.Location;

import app.location.place.LocationFix;

public final class CircleFenceChecker extends GeoFenceBase
{
    public CircleFenceChecker(final DistanceCalculator distanceCalculator) {
        super(distanceCalculator);
    }

    final float distanceToCircle(final GeoFenceCircle circle, final LocationFix fix) {
        final Location location = circle.getLocation();
        // The centre is wrapped as a bare fix with zero accuracy and zero time. Only its
        // coordinates matter to the calculator.
        return this.distanceCalculator.distanceBetween(new LocationFix(location.getLatitude(), location.getLongitude(), 0.0f, "None", 0L), fix);
    }

    static int radiusOf(final GeoFenceCircle sharedGeoFenceCircle) {
        final Integer radius = sharedGeoFenceCircle.getRadius();
        // A missing radius counts as 0.
        return radius != null ? radius : 0;
    }
}
