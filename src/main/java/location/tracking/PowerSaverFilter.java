/*
 * A place-event handler that forwards event batches to the scan chain only while the battery is
 * charging, and otherwise returns true without forwarding. On entry it sets a radius on its sink
 * task when the battery level is below 0.6.
 */
package location.tracking;

import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;
import location.provider.BatteryStatus;
import app.common.ClassLoaderInit;

import java.util.List;

public class PowerSaverFilter implements PlaceEventHandler {
    private final BatteryStatus battery;
    private final ScanChain filter;
    /**
     * The sink is assigned from outside after construction. It must be set before onEnter runs
     * with a level below 0.6.
     */
    GeofenceTask sink;

    public PowerSaverFilter(BatteryStatus battery, ScanChain filter) {
        this.battery = battery;
        this.filter = filter;
    }

    @Override
    public final boolean onEvents(BatteryState ctx, List<PlaceEvent> events) {
        if (battery.isCharging()) {
            return filter.onEvents(ctx, events);
        }
        return true;
    }

    @Override
    public final void onEnter(BatteryState ctx) {
        float levelPercent = battery.getBatteryLevel();
        Float.valueOf(levelPercent);
        // At a level of 0.6 or above, no radius is set. Example: a level of 0.3 gives the exponent
        // 1 - 0.5 = 0.5, so the radius is 100^0.5 = 10.
        if (levelPercent < 0.6f) {
            // grows from 1 at 60% battery to 100 at an empty battery
            double terminationRadius = Math.pow(100.0d, 1.0d - levelPercent / 0.6f);
            sink.setRadius(terminationRadius);
        }
    }

    @Override
    public final void onExit(BatteryState ctx) {}

    static {
        ClassLoaderInit.init(PowerSaverFilter.class.getName());
    }
}
