/*
 * A place handler that acts only at the start of a pass. It raises the coordinator's delay to 15
 * minutes while the battery is below 15% and not charging, and never lowers the delay again;
 * coordinator must be set first.
 */
package nearby;

import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;

import com.gimbal.android.util.d_2;

import location.provider.BatteryStatus;

import java.util.List;

/**
 * Spaces the scans out to the slowest pace while the battery is low and not charging.
 */
public class PlaceNearbyTracker implements PlaceEventHandler {
    private static final float LOW_BATTERY = 0.15f;
    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private static final long LOW_BATTERY_DELAY = 15L * 60L * 1000L;

    public GeofenceTask coordinator;
    private final BatteryStatus battery;

    public PlaceNearbyTracker(d_2 clock, BatteryStatus battery) {
        this.battery = battery;
    }

    @Override
    public final void onEnter(BatteryState batteryState) {
        // Levels are fractions: 0.14 counts as low, while 0.15 and exactly 0 do not.
        if (!battery.isCharging() && battery.getBatteryLevel() > 0f && battery.getBatteryLevel() < LOW_BATTERY) {
            coordinator.setDelay(LOW_BATTERY_DELAY);
        }
    }

    @Override
    public final void onExit(BatteryState batteryState) {
    }

    @Override
    public final boolean onEvents(BatteryState batteryState, List<PlaceEvent> events) {
        return true;
    }
}
