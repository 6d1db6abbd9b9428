/*
 * Decides whether a place scan may run: only when the PassiveStatus is not active and either the
 * configuration allows liberal place events with Wi-Fi off or the battery state reports ultra-low
 * consumption.
 */
package location.tracking;

import app.location.util.FaarConfig;
import app.location.place.battery.BatteryState;
import location.power.PowerConsumption;
import location.provider.PassiveStatus;

public final class ScanGate {
	
    private final PassiveStatus idleDetector;
    private final FaarConfig motionDetector;
    private final BatteryState scanContext;

    public ScanGate(final PassiveStatus statsProvider,
            final FaarConfig configProvider, final BatteryState scanContext) {
    	
        this.idleDetector = statsProvider;
        this.motionDetector = configProvider;
        this.scanContext = scanContext;
    }

    private boolean isUltraLowPower() {
        return scanContext.getPowerConsumption() ==
                PowerConsumption.ULTRA_LOW_BATTERY_CONSUMPTION;
    }

    private boolean isNotIdle() {
        return !idleDetector.isActive();
    }

    public final boolean shouldScan() {
        // For example, an inactive status with liberal events disallowed and any other power
        // consumption yields false.
        return isNotIdle() && (
                motionDetector.isAllowLiberalPlaceEventsWhenWifiOff() ||
                        isUltraLowPower());
    }
}
