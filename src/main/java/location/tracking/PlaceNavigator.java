/*
 * A place handler that checks the fine location permission. At the start of a pass it cancels the
 * scheduled passes when the permission is missing, and onEvents reports whether it is granted.
 * callback must be set before the first onEnter.
 */
package location.tracking;

import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;

import com.gimbal.internal.util.Settings2;

import java.util.List;

/**
 * Stops the scheduled scans while the app may not read the fine location.
 */
public class PlaceNavigator implements PlaceEventHandler {
    private static final String FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    GeofenceTask callback;
    private final com.gimbal.internal.util.b permissions;

    public PlaceNavigator(com.gimbal.internal.util.b permissions, Settings2 settings) {
        this.permissions = permissions;
    }

    @Override
    public final void onEnter(BatteryState batteryState) {
        if (!permissions.a(FINE_LOCATION)) {
            // A cancel here is not undone by this class when the permission is granted later.
            callback.cancel();
        }
    }

    @Override
    public final void onExit(BatteryState batteryState) {
    }

    @Override
    public final boolean onEvents(BatteryState batteryState, List<PlaceEvent> events) {
        return permissions.a(FINE_LOCATION);
    }
}
