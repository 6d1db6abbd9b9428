/*
 * Wraps one Android Location as a source's result; toString throws if the location is null.
 */
package location.source;

import android.location.Location;

public final class LocationResult {
    public Location location;
    
    public LocationResult(Location l) {
        location = l;
    }

    @Override
    public final String toString() {
        return location.toString();
    }
}
