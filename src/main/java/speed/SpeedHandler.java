/*
 * On enter and exit, divides MinuteBucketCounter.total() by 60. The quotient is passed to
 * GeofenceTask.setRadius only when it exceeds 1.0. callback must be assigned before these calls.
 */
package speed;

import app.common.ClassLoaderInit;
import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;
import app.location.util.MinuteBucketCounter;

import java.util.List;

public class SpeedHandler implements PlaceEventHandler {
    public GeofenceTask callback;
    private final MinuteBucketCounter speedSource;

    public SpeedHandler(final MinuteBucketCounter minuteBucketCounter) {
        this.speedSource = minuteBucketCounter;
    }

    static {
        ClassLoaderInit.init(SpeedHandler.class.getName());
    }

    @Override
    public final void onEnter(final BatteryState batteryState) {
        final double datapoints = this.speedSource.total() / 60.0;
        // For example, a total of 180 gives setRadius(3.0). A total of 60 gives 1.0, which is not
        // passed on, so the radius is unchanged.
        if (datapoints > 1.0) {
            Double.valueOf(datapoints);
            Double.valueOf(speedSource.total());
            this.callback.setRadius(datapoints);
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
