/*
 * Keeps the LocationCoordinator in step with the location switch. start listens to the monitor and
 * applies its current state at once, while stop only detaches.
 */
package app.location;

import android.content.Context;

import app.location.place.SubsystemType;

import com.gimbal.internal.persistance.e_2;

import location.provider.LocationModeListener;
import location.provider.LocationModeMonitor;
import location.tracking.LocationCoordinator;
import system.services.SystemServices;

/**
 * Holds the coordinator's passes while the device's location switch is off, and lets them run
 * again when it is turned on.
 */
public class LocationSyncManager implements LocationModeListener {
    private final LocationCoordinator coordinator;
    private final LocationModeMonitor monitor;

    public LocationSyncManager(LocationCoordinator coordinator, SubsystemType type, e_2 preferences, Context context,
            SystemServices systemServices) {
        this.coordinator = coordinator;
        this.monitor = new LocationModeMonitor(preferences, context);
    }

    public void start() {
        // Listening starts before the state is read, so a change in between is not lost, although
        // the coordinator may then hear the same state twice.
        monitor.addListener(this);
        onLocationModeChanged(monitor.isLocationEnabled());
    }

    public void stop() {
        // The coordinator is left as it was, paused or running.
        monitor.removeListener(this);
    }

    /** Unknown counts as on. */
    @Override
    public void onLocationModeChanged(Boolean enabled) {
        if (Boolean.FALSE.equals(enabled)) {
            coordinator.pause();
        } else {
            coordinator.resume();
        }
    }
}
