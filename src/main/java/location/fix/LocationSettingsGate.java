/*
 * Requests platform location updates from each enabled provider and blocks the caller until one of
 * these happens: the filter accepts a fix, the interval elapses, or the request is replaced or
 * cancelled. The current listener and latch are shared state guarded by this object's lock.
 * stopUpdates both unregisters the listener and releases the latch, so a new request or a cancel
 * always frees the previous waiter.
 */
package location.fix;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import app.location.place.LocationFix;

import com.gimbal.internal.util.b;

import system.services.SystemServices;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the platform for location updates from the given providers and hands each fix to the
 * filter, blocking until the filter takes an ideal fix or the interval runs out. Nothing is asked
 * without the fine location permission or with the provider turned off.
 */
public class LocationSettingsGate implements LocationScheduler {
    private final SystemServices systemServices;
    private final b permissions;
    /**
     * The thread is created on the first request and then reused; listener callbacks run on its
     * looper, not on the calling thread.
     */
    private HandlerThread thread;
    private LocationListener listener;
    private CountDownLatch done;

    public LocationSettingsGate(SystemServices systemServices, b permissions) {
        this.systemServices = systemServices;
        this.permissions = permissions;
    }

    @Override
    public void requestUpdates(long interval, final LocationFilter filter, List<String> providers) {
        final LocationManager manager = systemServices.getLocationManager();
        if (manager == null || !permissions.a("android.permission.ACCESS_FINE_LOCATION")) {
            return;
        }
        // The latch has one count: either the first accepted fix or a later stopUpdates releases
        // the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates keep arriving after acceptance until the next request or cancel removes
                // the listener; further countDown calls on a released latch have no effect.
                if (filter.accept(new LocationFix(location))) {
                    latch.countDown();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (this) {
            if (thread == null) {
                thread = new HandlerThread("LocationSettingsGate");
                thread.start();
            }
            // The previous request is cleared first, so at most one listener is registered and its
            // waiter returns early.
            stopUpdates(manager);
            listener = updates;
            done = latch;
            boolean requested = false;
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    // A zero minimum time and distance mean every fix the provider produces
                    // reaches the filter.
                    manager.requestLocationUpdates(provider, 0L, 0.0f, updates, thread.getLooper());
                    requested = true;
                }
            }
            // When no provider is enabled nothing was registered, so the call returns at once
            // instead of waiting out the interval.
            if (!requested) {
                listener = null;
                return;
            }
        }
        try {
            // Waiting happens outside the lock so that cancel and a new request can proceed. The
            // result of await is ignored, so a timeout and an accepted fix look the same to the
            // caller.
            latch.await(interval, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public synchronized void cancel() {
        LocationManager manager = systemServices.getLocationManager();
        if (manager != null) {
            stopUpdates(manager);
        }
    }

    private void stopUpdates(LocationManager manager) {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
        if (done != null) {
            done.countDown();
            done = null;
        }
    }
}
