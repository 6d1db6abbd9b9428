/*
 * Measures the diagonal of a polygon's latitude/longitude bounding box. It tracks the minimum and
 * maximum of each coordinate, then measures from the max-max corner to the min-min corner.
 */
package geofence;

import com.qsl.faar.protocol.GeoFencePolygon;
import com.qsl.faar.protocol.Location;

public final class PolygonChecker extends GeoFenceBase
{
    public PolygonChecker(final DistanceCalculator distanceCalculator) {
        super(distanceCalculator);
    }

    public final float polygonDiagonal(final GeoFencePolygon polygon) {
        final int points = polygon.numberOfPoints();
        double minLatitude = Double.MAX_VALUE;
        double maxLatitude = 0.0;
        double minLongitude = Double.MAX_VALUE;
        double maxLongitude = 0.0;
        // Coordinates are shifted by 180 so the bounds start from zero.
        for (int i = 0; i < points; ++i) {
            final Location loc = polygon.getLocationAtIndex(i);
            // Adding 180 makes coordinates of -180 or above non-negative, so the 0.0 starting
            // maximum is exceeded.
            final double shiftedLatitude = loc.getLatitude() + 180.0;
            maxLatitude = Math.max(maxLatitude, shiftedLatitude);
            minLatitude = Math.min(minLatitude, shiftedLatitude);
            final double shiftedLongitude = loc.getLongitude() + 180.0;
            maxLongitude = Math.max(maxLongitude, shiftedLongitude);
            minLongitude = Math.min(minLongitude, shiftedLongitude);
        }
        // Removes the shift before measuring. Latitudes 10 and 12 with longitudes 20 and 23 give
        // corners (12,23) and (10,20).
        return this.distanceCalculator.distanceBetween(createPoint(maxLatitude - 180.0, maxLongitude - 180.0), createPoint(minLatitude - 180.0, minLongitude - 180.0));
    }
}
