/*
 * Answers three questions about a Place. It gives the distance from a fix to the fence boundary,
 * whether the fix is inside, and the fence size. Each method uses the polygon when the place has
 * one and the circle otherwise. Polygon work runs directly on vertex coordinates and measures
 * final distances with PolygonChecker's calculator. Circle work goes through CircleFenceChecker's
 * centre distance and radius.
 */
package geofence;

import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.Place;

import geofence.FenceChecker;
import app.location.place.LocationFix;

public final class PlaceChecker implements FenceChecker {
    private final CircleFenceChecker circleChecker;
    private final PolygonChecker polygonChecker;

    public PlaceChecker(final CircleFenceChecker circleFenceChecker, final PolygonChecker polygonChecker) {
        this.circleChecker = circleFenceChecker;
        this.polygonChecker = polygonChecker;
    }

    @Override
    public final float distanceToPlace(final Place place, final LocationFix fix) {
        // This stays 0 for polygons left with fewer than two distinct vertices, so such a polygon
        // reports distance 0.
        float minDistance = 0.0f;
        if (place.getGeoFencePolygon() != null) {
            final GeoFencePolygon geoFencePolygon = place.getGeoFencePolygon();
            int numberOfPoints = geoFencePolygon.numberOfPoints();
            if (numberOfPoints > 1) {
                // A closed ring repeats its first point at the end.
                if (geoFencePolygon.getLocationAtIndex(0).equals(geoFencePolygon.getLocationAtIndex(numberOfPoints - 1))) {
                    --numberOfPoints;
                }
                if (numberOfPoints > 1) {
                    int index;
                    final int firstIndex = index = 0;
                    // Starting at MAX_VALUE lets the first edge set the minimum.
                    minDistance = Float.MAX_VALUE;
                    while (index < numberOfPoints) {
                        final Location edgeStart = geoFencePolygon.getLocationAtIndex(index);
                        int nextIndex;
                        // The last vertex pairs with the first to close the ring.
                        if (++index == numberOfPoints) {
                            nextIndex = firstIndex;
                        }
                        else {
                            nextIndex = index;
                        }
                        final Location edgeEnd = geoFencePolygon.getLocationAtIndex(nextIndex);
                        final double latitudeDelta = edgeEnd.getLatitude() - edgeStart.getLatitude();
                        final double longitudeDelta = edgeEnd.getLongitude() - edgeStart.getLongitude();
                        float segmentDistance;
                        // A zero-length edge would divide by zero in the projection, so the
                        // distance is measured to the vertex instead.
                        if (latitudeDelta == 0.0 && longitudeDelta == 0.0) {
                            final LocationFix vertex = new LocationFix();
                            vertex.latitude = edgeStart.getLatitude();
                            vertex.longitude = edgeStart.getLongitude();
                            segmentDistance = polygonChecker.distanceCalculator.distanceBetween(vertex, fix);
                        }
                        else {
                            // Project the point onto the edge, clamped to the edge's ends.
                            final double projection = ((fix.latitude - edgeStart.getLatitude()) * latitudeDelta + (fix.longitude - edgeStart.getLongitude()) * longitudeDelta) / (latitudeDelta * latitudeDelta + longitudeDelta * longitudeDelta);
                            Location location;
                            // The projection is the fraction along the edge, in plain degree
                            // space. For the edge (0,0)→(0,2) and the fix (1,1), it is (0+2)/4 =
                            // 0.5, so the nearest point is (0,1). Values below 0 or above 1 snap
                            // to the edge's ends.
                            if (projection < 0.0) {
                                location = edgeStart;
                            }
                            else if (projection > 1.0) {
                                location = edgeEnd;
                            }
                            else {
                                location = new Location();
                                location.setLatitude(edgeStart.getLatitude() + latitudeDelta * projection);
                                location.setLongitude(projection * longitudeDelta + edgeStart.getLongitude());
                            }
                            final LocationFix nearest = new LocationFix();
                            nearest.latitude = location.getLatitude();
                            nearest.longitude = location.getLongitude();
                            segmentDistance = polygonChecker.distanceCalculator.distanceBetween(nearest, fix);
                        }
                        // The result is the distance to the closest point on any edge, whether the
                        // fix is inside or outside.
                        minDistance = Math.min(minDistance, segmentDistance);
                    }
                }
            }
            return minDistance;
        }
        final GeoFenceCircle geoFenceCircle = place.getGeoFenceCircle();
        // For circles this is the gap to the rim, the same on either side. With radius 100, a fix
        // 70 or 130 from the centre gives 30.
        return Math.abs(circleChecker.distanceToCircle(geoFenceCircle, fix) - CircleFenceChecker.radiusOf(geoFenceCircle));
    }

    public final boolean isInside(final Place place, final LocationFix locationFix) {
        final GeoFencePolygon geoFencePolygon = place.getGeoFencePolygon();
        if (geoFencePolygon != null) {
            final int numberOfPoints = geoFencePolygon.numberOfPoints();
            final double[] latitudes = geoFencePolygon.retreiveLatitudes();
            final double[] longitudes = geoFencePolygon.retreiveLongitudes();
            final double latitude = locationFix.latitude;
            final double longitude = locationFix.longitude;

            boolean inside = false;
            // i and j walk adjacent vertices. j starts at the last one, so the closing edge is
            // tested first.
            int i = 0;

            // Ray casting: every edge the ray crosses flips the result.
            for (int j = numberOfPoints - 1; i < numberOfPoints; j = i, ++i) {
                // An edge counts when it straddles the fix's longitude, with one end strictly
                // below it and the other at or above it. That makes the longitudes differ, so the
                // division is safe. The edge's latitude at that longitude must also lie below the
                // fix's latitude.
                if (((longitudes[i] < longitude && longitudes[j] >= longitude) || (longitudes[j] < longitude && longitudes[i] >= longitude)) && (latitudes[i] <= latitude || latitudes[j] <= latitude) && (latitudes[i] + (longitude - longitudes[i]) / (longitudes[j] - longitudes[i]) * (latitudes[j] - latitudes[i]) < latitude)) {
                    inside = !inside;
                }
            }
            return inside;
        }
        GeoFenceCircle geoFenceCircle = place.getGeoFenceCircle();
        // The comparison is inclusive, so a fix exactly on the rim counts as inside.
        return circleChecker.distanceToCircle(geoFenceCircle, locationFix) <= CircleFenceChecker.radiusOf(geoFenceCircle);
    }

    public final float fenceSize(final Place place) {
        if (place.getGeoFencePolygon() != null) {
            // For polygons the size is the diagonal of the bounding box.
            return this.polygonChecker.polygonDiagonal(place.getGeoFencePolygon());
        }
        // For circles the size is the diameter, so radius 150 gives 300.
        return place.getGeoFenceCircle().getRadius() * 2;
    }
}
