/*
 * Sets the GeofenceTask delay from LocationRequestHandler.evaluate on both enter and exit.
 * callback must be assigned before either is called.
 */
package estimator;

import app.common.ClassLoaderInit;
import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;
import location.provider.LocationRequestHandler;

import java.util.List;

public class TimeDelayHandler implements PlaceEventHandler {
    public GeofenceTask callback;
    private final LocationRequestHandler delayEstimator;

    public TimeDelayHandler(final LocationRequestHandler handler) {
        this.delayEstimator = handler;
    }

    static {
        ClassLoaderInit.init(TimeDelayHandler.class.getName());
    }

    @Override
    public final void onEnter(final BatteryState batteryState) {
        // evaluate's result is treated as seconds, so 30 becomes 30000 ms.
        final long currentTimeMillis = this.delayEstimator.evaluate(batteryState) * 1000L;
        // A zero or negative result leaves the task's delay unchanged.
        if (currentTimeMillis > 0L) {
            this.callback.setDelay(currentTimeMillis);
            Long.valueOf(currentTimeMillis / 1000L);
            Long.valueOf(currentTimeMillis / 1000L);
        }
    }

    @Override
    public final void onExit(final BatteryState batteryState) {
        this.onEnter(batteryState);
    }

    @Override
    public final boolean onEvents(final BatteryState batteryState, final List<PlaceEvent> list) {
        return true;
    }
}
