/*
 * Picks the newest last-known fix across three providers and hands it out only once. lastTime
 * remembers the fix last returned, so repeats are suppressed.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.location.place.LocationFix;

import com.gimbal.android.util.d_2;

import system.services.SystemServices;

/**
 * Reads the newest fix the platform already holds (passive, network or GPS), without asking for
 * a new one; a fix older than the last one read counts as none.
 */
public class LocationSampler {
    private static final String[] PROVIDERS = {"passive", "network", "gps"};

    private final d_2 clock;
    private final SystemServices systemServices;
    private long lastTime;

    public LocationSampler(Context context, d_2 clock, SystemServices systemServices) {
        this.clock = clock;
        this.systemServices = systemServices;
    }

    /**
     * Synchronized so that two callers cannot both return the same fix or race on lastTime.
     */
    public synchronized LocationFix sample() {
        LocationManager manager = systemServices.getLocationManager();
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            // Only a strictly later fix wins, so on equal times the earlier provider in PROVIDERS
            // is kept, with passive first.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // For example, with lastTime 1000, a fix at 1000 gives null. A fix at 1500 with
        // clock.now() at 2000 is returned and sets lastTime to 1500. A fix timed after clock.now()
        // is also dropped.
        if (newest == null || newest.getTime() <= lastTime || newest.getTime() > clock.now()) {
            return null;
        }
        lastTime = newest.getTime();
        return new LocationFix(newest);
    }

    /** Metres between two fixes. */
    public float distance(LocationFix from, LocationFix to) {
        float[] result = new float[1];
        // One slot is enough: distanceBetween writes the distance in metres to result[0], and adds
        // bearings only to longer arrays.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
