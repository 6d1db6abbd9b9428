/*
 * Supplies the most recent location fix. A fix pushed in through onFix takes precedence. Otherwise
 * the Android LocationManager is obtained lazily from the system-services factory and asked for
 * its last network fix, but only when the permission checker's call on ACCESS_FINE_LOCATION
 * returns true. Listeners are not kept here; they are forwarded to the wrapped location provider.
 * getLastFix and onFix lock on the same instance, so the stored fix and the cached manager are
 * read and written under one monitor.
 */
package location.tracking;

import android.location.Location;
import android.location.LocationManager;

import app.location.place.FixListener;
import app.location.place.FixSource;
import app.location.place.LocationFix;
import com.gimbal.internal.util.b;
import location.provider.LocationProvider;
import system.services.SystemServices;

/**
 * Returns a fix stored through onFix, or else the LocationManager's last
 * network-provider fix.
 */
public final class LastKnownLocationProvider implements FixSource {
    private LocationFix lastLocation;
    private LocationManager locationManager;
    private SystemServices locationManagerFactory;
    private b permissionChecker;
    private final LocationProvider locationConfig;

    public LastKnownLocationProvider(LocationProvider locationProvider, SystemServices locationManagerFactory, b permissionChecker) {
        this.locationConfig = locationProvider;
        this.locationManagerFactory = locationManagerFactory;
        this.permissionChecker = permissionChecker;
    }

    @Override
    public final void addListener(FixListener fixListener) {
        // Null listeners are ignored instead of being handed to the provider.
        if (fixListener != null) {
            this.locationConfig.addListener(fixListener);
        }
    }

    @Override
    public final synchronized LocationFix getLastFix() {
        // Null is returned when there is no stored fix and there is no manager, the permission
        // check fails, or the manager has no last network location.
        LocationFix locationFix = null;
        synchronized (this) {
            if (this.lastLocation != null) {
                locationFix = this.lastLocation;
            } else {
                // With no stored fix, the LocationManager is fetched if needed and then queried
                // on the same call.
                if (this.locationManager == null) {
                    this.locationManager = this.locationManagerFactory.getLocationManager();
                }
                if (this.locationManager != null && this.permissionChecker.a("android.permission.ACCESS_FINE_LOCATION")) {
                    Location lastKnownLocation = this.locationManager.getLastKnownLocation("network");
                    if (lastKnownLocation != null) {
                        // The Android Location is copied into a LocationFix with latitude,
                        // longitude, accuracy, provider name and time, in that order.
                        locationFix = new LocationFix(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), lastKnownLocation.getAccuracy(), lastKnownLocation.getProvider(), lastKnownLocation.getTime());
                    }
                } else {
                    // A failed permission check drops the manager, so the next call fetches it
                    // again.
                    this.locationManager = null;
                }
            }
        }
        return locationFix;
    }

    @Override
    public final synchronized void onFix(LocationFix locationFix) {
        // Once set, this fix shadows the LocationManager on every later getLastFix call; passing
        // null brings the lookup back.
        this.lastLocation = locationFix;
    }
}
