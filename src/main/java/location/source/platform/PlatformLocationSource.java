/*
 * Supplies the device's last known Android location through one process-wide instance. getLocation
 * gets the LocationManager from SystemServices on first use and reads cached fixes only when the
 * checker's a method accepts the fine-location permission. It returns null when no fix fits.
 */
package location.source.platform;

import android.location.Location;
import android.location.LocationManager;

import location.source.LocationResult;
import location.source.LocationSource;
import system.services.SystemServices;

public final class PlatformLocationSource implements LocationSource {

    private static PlatformLocationSource instance;
    
    private SystemServices settings;
    private LocationManager locationManager;
    private com.gimbal.internal.util.b permissionChecker;
    
    private PlatformLocationSource(SystemServices ss, com.gimbal.internal.util.b pc) {
        settings = ss;
        permissionChecker = pc;
    }
    
    /**
     * The first call's arguments are kept, and later calls return that same instance and ignore
     * theirs.
     */
    public static LocationSource getInstance(SystemServices ss, com.gimbal.internal.util.b pc) {
        if (instance == null) {
            instance = new PlatformLocationSource(ss, pc);
        }
        
        return instance;
    }

    @Override
    public final LocationResult getLocation() {
        // A null manager returns null now and is fetched again on the next call.
        if (locationManager == null) {
            locationManager = settings.getLocationManager();
            if (locationManager == null) {
                return null;
            }
        }
        if (permissionChecker.a("android.permission.ACCESS_FINE_LOCATION")) {
            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            // Passive fixes must have an accuracy under 300 metres: 250 is accepted, but 300 falls
            // through to the network provider.
            if ((location != null) && (location.getAccuracy() < 300f)) {
                return wrap(location);
            }
            // The network fallback has no accuracy limit.
            Location locationProv = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (locationProv != null) {
                return wrap(locationProv);
            }
        } else {
            // Clearing the manager makes the next call fetch it again.
            locationManager = null;
        }
        return null;
    }
    
    private static LocationResult wrap(Location location) {
        return new LocationResult(location);
    }
}
