/*
 * Gates place events on how fresh the location history is. onEvents forwards the batch to the
 * ScanChain only when more than 30 minutes have passed since the last recorded point. Otherwise it
 * returns true without forwarding. Enter and exit are no-ops.
 */
package estimator;

import app.common.ClassLoaderInit;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;
import location.tracking.ScanChain;

import java.util.List;

public class HistoryGate implements PlaceEventHandler {
    private final LocationHistory history;
    private final ScanChain uploader;

    public HistoryGate(final LocationHistory locationHistory, final ScanChain scanChain) {
        this.history = locationHistory;
        this.uploader = scanChain;
    }

    static {
        ClassLoaderInit.init(HistoryGate.class.getName());
    }

    @Override
    public final boolean onEvents(final BatteryState batteryState, final List<PlaceEvent> list) {
        // 1800000 ms is 30 minutes. A gap of exactly 30 minutes does not forward.
        if (this.history.timeSinceLastPoint() > 1800000L) {
            final Object[] logArgs = {this.history.timeSinceLastPoint() / 1000L, 1800L};
            // The chain's boolean result is passed straight back to the caller.
            return this.uploader.onEvents(batteryState, list);
        }
        return true;
    }

    @Override
    public final void onEnter(final BatteryState batteryState) {
    }

    @Override
    public final void onExit(final BatteryState batteryState) {
    }
}
