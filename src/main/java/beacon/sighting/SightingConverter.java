/*
 * Builds a BeaconSighting from a core Sighting and its transmitter. A fresh Beacon receives the
 * transmitter's battery bucket, icon URL, identifier, UUID, name and temperature through
 * named-field calls on beaconFields. That Beacon, with the sighting's time and RSSI, then goes
 * onto the BeaconSighting through sightingFields. Both helpers are static and built once for the
 * class.
 */
package beacon.sighting;

import com.gimbal.android.Beacon;
import com.gimbal.android.BeaconSighting;
import com.gimbal.internal.util.k_2;
import com.gimbal.proximity.core.sighting.Sighting;
import com.gimbal.proximity.impl.TransmitterInternal;

public final class SightingConverter {
    static final k_2<BeaconSighting> sightingFields = new k_2(BeaconSighting.class);
    static final k_2<Beacon> beaconFields = new k_2(Beacon.class);

    public static BeaconSighting toBeaconSighting(Sighting sighting, TransmitterInternal beacon) {
        BeaconSighting beaconSighting = new BeaconSighting();

        Beacon filteredBeacon = new Beacon();

        Integer batteryLevel = beacon.getBattery();
        Beacon.a converted;
        // Battery codes fall into two buckets: null, 0 or 1 give LOW, and 2 or 3 give HIGH. Any
        // other value, say 4 or -1, leaves the bucket null.
        if ((batteryLevel == null) || (batteryLevel.intValue() == 0) || (batteryLevel.intValue() == 1))
            converted = Beacon.a.LOW;
        else if ((batteryLevel.intValue() == 2) || (batteryLevel.intValue() == 3)) {
            converted = Beacon.a.HIGH;
        } else {
            converted = null;
        }
        beaconFields.b(filteredBeacon, "batteryLevel", converted);
        beaconFields.b(filteredBeacon, "iconURL", beacon.getIconUrl());
        beaconFields.b(filteredBeacon, "identifier", beacon.getIdentifier());
        beaconFields.b(filteredBeacon, "uuid", beacon.getUuid());
        beaconFields.b(filteredBeacon, "name", beacon.getName());
        beaconFields.b(filteredBeacon, "temperature", beacon.getTemperature());

        sightingFields.b(beaconSighting, "beacon", filteredBeacon);
        sightingFields.b(beaconSighting, "beacon", filteredBeacon);
        // giveDate() must return a non-null Date here, or getTime() throws; the value passed on is
        // epoch milliseconds.
        sightingFields.b(beaconSighting, "timeInMillis", sighting.giveDate().getTime());
        sightingFields.b(beaconSighting, "rSSI", sighting.getRssi());

        return beaconSighting;
    }
}
