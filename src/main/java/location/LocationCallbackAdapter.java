/*
 * Bridges a fused-location callback to an RxJava emitter, so the stream yields at most one
 * location and then completes. It also completes with no location once location becomes
 * unavailable. Each callback checks isDisposed first, so nothing is sent after the subscriber has
 * gone.
 */
package location;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import io.reactivex.ObservableEmitter;

/**
 * Emits the last location of the result and completes; completes when location is no longer available
 */
class LocationCallbackAdapter extends LocationCallback {

    final ObservableEmitter<Location> emitter;

    LocationCallbackAdapter(LocationProvider locationProvider, ObservableEmitter<Location> rxEmitter) {
        this.emitter = rxEmitter;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (!emitter.isDisposed()) {
            Location location = locationResult.getLastLocation();

            if (location != null) {
                emitter.onNext(location);
            }

            // Completion follows the first result even when that result held no location, so no
            // later update is ever emitted.
            emitter.onComplete();
        }
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (!emitter.isDisposed()) {
            if (!locationAvailability.isLocationAvailable()) {
                emitter.onComplete();
            }
        }
    }
}
