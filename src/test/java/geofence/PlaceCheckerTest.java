/*
 * Checks PlaceChecker, built from a circle checker and a polygon checker that share one
 * LocationDistanceCalculator. For circles and for polygons it checks whether a fix is inside, how
 * far the fix is from the fence and how big the fence is. When a place has both shapes, the
 * polygon is the one used.
 */
package geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.GeoFencePolygon;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.location.place.LocationFix;

@RunWith(RobolectricTestRunner.class)
public class PlaceCheckerTest {
    private final LocationDistanceCalculator distance = new LocationDistanceCalculator();
    private final PlaceChecker checker = new PlaceChecker(new CircleFenceChecker(distance), new PolygonChecker(distance));

    private static LocationFix fix(double lat, double lng) {
        // Accuracy 0 and time 0, so only the position can affect the results.
        return new LocationFix(lat, lng, 0f, "test", 0L);
    }

    private static Place circle(double lat, double lng, int radius) {
        Place place = new Place();
        place.setGeoFenceCircle(new GeoFenceCircle(new Location(lat, lng), radius));
        return place;
    }

    /** A closed square ring of 0.01 degrees around (0,0)-(0.01,0.01); the last point repeats the first. */
    private static Place square() {
        Place place = new Place();
        place.setGeoFencePolygon(new GeoFencePolygon(Arrays.asList(new Location(0, 0), new Location(0, 0.01),
                new Location(0.01, 0.01), new Location(0.01, 0), new Location(0, 0))));
        // Also gives the square a small circle far away at (50, 50), so the tests show which shape
        // is actually used.
        place.setGeoFenceCircle(circle(50, 50, 10).getGeoFenceCircle());
        return place;
    }

    @Test
    public void circleCountsFixesWithinTheRadiusAsInside() {
        Place place = circle(52.52, 13.405, 100);
        // 0.0005 degrees of latitude are about 55 m, 0.0015 about 167 m
        assertTrue(checker.isInside(place, fix(52.5205, 13.405)));
        assertFalse(checker.isInside(place, fix(52.5215, 13.405)));
        // The fence size is the diameter, 2 × 100 = 200.
        assertEquals(200f, checker.fenceSize(place), 0f);
    }

    @Test
    public void circleDistanceIsToTheRimFromInsideAndOutside() {
        Place place = circle(52.52, 13.405, 100);
        LocationFix outside = fix(52.5215, 13.405);
        float toCentre = distance.distanceBetween(fix(52.52, 13.405), outside);
        // Outside the circle the distance is the distance to the centre minus the radius, about
        // 167 - 100 ≈ 67 m.
        assertEquals(toCentre - 100f, checker.distanceToPlace(place, outside), 0.01f);
        LocationFix inside = fix(52.5205, 13.405);
        float insideToCentre = distance.distanceBetween(fix(52.52, 13.405), inside);
        // Inside the circle it is the radius minus the distance to the centre, about 100 - 55 ≈ 45
        // m, so the result is positive on both sides of the rim.
        assertEquals(100f - insideToCentre, checker.distanceToPlace(place, inside), 0.01f);
    }

    @Test
    public void polygonTakesPrecedenceAndUsesRayCasting() {
        Place place = square();
        // The middle of the square is inside, and a point 0.005 degrees north of the square is
        // not.
        assertTrue(checker.isInside(place, fix(0.005, 0.005)));
        assertFalse(checker.isInside(place, fix(0.015, 0.005)));
        // The circle's own centre counts as outside, because the polygon takes the place of the
        // circle.
        assertFalse(checker.isInside(place, fix(50, 50)));
    }

    @Test
    public void polygonDistanceIsToTheNearestEdgeAndSizeIsTheBoundingBoxDiagonal() {
        Place place = square();
        LocationFix north = fix(0.02, 0.005);
        // The nearest edge to (0.02, 0.005) is the north edge at latitude 0.01, at the same
        // longitude. The tolerance is 0.5 m.
        assertEquals(distance.distanceBetween(fix(0.01, 0.005), north), checker.distanceToPlace(place, north), 0.5f);
        // The fence size is the diagonal from corner (0, 0) to corner (0.01, 0.01).
        assertEquals(distance.distanceBetween(fix(0, 0), fix(0.01, 0.01)), checker.fenceSize(place), 0.01f);
    }
}
