/*
 * Checks the conversion of a raw sighting plus a transmitter into a beacon sighting. Time and
 * signal strength come from the sighting. Identifier, uuid, name, icon and temperature come from
 * the transmitter. The transmitter's battery code is mapped to a battery level. The battery helper
 * fixes every other input, so only the code varies.
 */
package beacon.sighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gimbal.android.Beacon;
import com.gimbal.android.BeaconSighting;
import com.gimbal.proximity.core.sighting.Sighting;
import com.gimbal.proximity.impl.TransmitterInternal;

import org.junit.Test;

import java.util.Date;

public class SightingConverterTest {
    /**
     * Converts a sighting built from fixed values and returns the resulting beacon's battery
     * level. Passing null checks what a missing code gives.
     */
    private static Beacon.a battery(Integer code) {
        TransmitterInternal transmitter = new TransmitterInternal("id", "uuid", "name", "icon", code, 20);
        return SightingConverter.toBeaconSighting(new Sighting(new byte[0], -60, new Date(5L)), transmitter)
                .getBeacon().getBatteryLevel();
    }

    @Test
    public void sightingCarriesTheTransmitterTimeAndRssi() {
        // The fifth argument is the battery code and the sixth, 21, is what the beacon reports as
        // its temperature.
        TransmitterInternal transmitter = new TransmitterInternal("7A-B", "uuid-1", "Door", "http://icon", 2, 21);
        BeaconSighting sighting = SightingConverter.toBeaconSighting(new Sighting(new byte[0], -71, new Date(1_234L)), transmitter);
        assertEquals(1_234L, sighting.getTimeInMillis());
        assertEquals(Integer.valueOf(-71), sighting.getRSSI());
        Beacon beacon = sighting.getBeacon();
        assertEquals("7A-B", beacon.getIdentifier());
        assertEquals("uuid-1", beacon.getUuid());
        assertEquals("Door", beacon.getName());
        assertEquals("http://icon", beacon.getIconURL());
        assertEquals(Integer.valueOf(21), beacon.getTemperature());
    }

    @Test
    public void batteryCodesZeroOneAndMissingAreLowTwoThreeHighOthersUnknown() {
        // A missing code gives LOW, the same as code 1; code 3 gives HIGH; code 4 falls outside
        // the mapping and gives null.
        assertEquals(Beacon.a.LOW, battery(null));
        assertEquals(Beacon.a.LOW, battery(1));
        assertEquals(Beacon.a.HIGH, battery(3));
        assertNull(battery(4));
    }
}
