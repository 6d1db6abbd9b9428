/*
 * Checks that GeoUtils.boundsAround turns a distance in kilometres into a latitude/longitude box,
 * and that createLocation gives null when a coordinate is missing.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    /** The "near me" box: the distance is in km, east-west widens with the latitude. */
    @Test
    public void boundsAroundTakesKilometresAndWidensTowardsThePoles() {
        RectF box = GeoUtils.boundsAround(GeoUtils.createLocation(60.0, 10.0), 1);
        // 1000 / 6356752.3 radians converted to degrees is about 0.009 degrees of latitude per
        // kilometre.
        double degreesPerKm = Math.toDegrees(1000 / 6356752.3);
        // top holds the smaller latitude and bottom the larger, each one kilometre's worth from
        // 60.
        assertEquals(60 - degreesPerKm, box.top, 1e-4);
        assertEquals(60 + degreesPerKm, box.bottom, 1e-4);
        // At latitude 60 the east-west half-width is twice the north-south one, which matches
        // dividing by cos 60° = 0.5.
        assertEquals(10 - 2 * degreesPerKm, box.left, 1e-4);
        assertEquals(10 + 2 * degreesPerKm, box.right, 1e-4);
    }

    @Test
    public void missingCoordinateGivesNoLocation() {
        // A null longitude gives no location at all instead of a location at zero.
        assertNull(GeoUtils.createLocation(52.0, null));
    }
}
