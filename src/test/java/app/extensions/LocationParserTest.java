/*
 * Tests LocationParser's factories, which build an android.location.Location from latitude,
 * longitude and optional accuracy strings. Readable numbers give a Location; an unreadable
 * accuracy or a null coordinate gives null instead of throwing.
 */
package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationParserTest {

    @Test
    public void parsesCoordinatesAndAccuracy() {
        Location location = LocationParser.fromLatLngAccuracy("43.65", "-79.38", "12.5");
        assertEquals(43.65, location.getLatitude(), 1e-9);
        assertEquals(-79.38, location.getLongitude(), 1e-9);
        assertEquals(12.5f, location.getAccuracy(), 0f);
        // The two-argument form leaves accuracy unset, not set to zero.
        assertFalse(LocationParser.fromLatLng("43.65", "-79.38").hasAccuracy());
    }

    @Test
    public void unreadableOrMissingCoordinatesGiveNoLocation() {
        assertNull(LocationParser.fromLatLngAccuracy("43.65", "-79.38", "near"));
        assertNull(LocationParser.fromLatLng(null, "-79.38"));
    }
}
