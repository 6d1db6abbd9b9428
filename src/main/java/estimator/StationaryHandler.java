/*
 * On entering, shortens the GeofenceTask delay when the device looks stationary. Stationary means
 * the last two history points are under 50 apart and the newest is under 5 minutes old. callback
 * must be assigned before onEnter runs.
 */
package estimator;

import app.common.ClassLoaderInit;
import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;

import java.util.List;

public class StationaryHandler implements PlaceEventHandler {
    public GeofenceTask callback;
    private final LocationHistory history;

    public StationaryHandler(final LocationHistory history) {
        this.history = history;
    }

    static {
        ClassLoaderInit.init(StationaryHandler.class.getName());
    }

    @Override
    public final void onEnter(final BatteryState batteryState) {
        if (this.history.lastDistance() < 50.0f && this.history.timeSinceLastPoint() < 300000L) {
            Float.valueOf(this.history.lastDistance());
            // Subtracts the time already elapsed from the battery state's interval. For example,
            // timeSeconds 600 with 120000 ms elapsed gives a delay of 480000 ms.
            this.callback.setDelay((batteryState.timeSeconds() * 1000L) - this.history.timeSinceLastPoint());
            return;
        }
        Float.valueOf(this.history.lastDistance());
    }

    @Override
    public final void onExit(final BatteryState batteryState) {
    }

    @Override
    public final boolean onEvents(final BatteryState batteryState, final List<PlaceEvent> list) {
        return true;
    }
}
