/*
 * A place service that starts the location coordinator and the location-updates handler together
 * when its state checks pass, and stops both otherwise.
 */
package location.tracking;

import android.content.Context;

import app.location.place.AbstractPlaceService;
import com.gimbal.internal.persistance.b;
import location.provider.LocationUpdatesHandler;
import location.provider.PassiveStatus;

public final class LocationServiceController extends AbstractPlaceService {
    private final LocationUpdatesHandler locationUpdater;
    private final LocationCoordinator coordinator;

    public LocationServiceController(Context context, LocationCoordinator locationScanner, PassiveStatus passiveStatus, LocationUpdatesHandler locationUpdater, b config) {
        super(context, passiveStatus, config);
        this.coordinator = locationScanner;
        this.locationUpdater = locationUpdater;
    }

    @Override
    public final void applyState() {
        // All three checks must hold: the service is on, airplane mode is off, and the
        // service-on-or-default check passes. If any one of them fails, both parts are stopped.
        if (isServiceOn() && isAirplaneModeOff() && isServiceOnOrDefault()) {
            this.coordinator.start();
            this.locationUpdater.start();
            // The return keeps the start path from falling through to the stop calls.
            return;
        }
        this.coordinator.stop();
        this.locationUpdater.stop();
    }
}
