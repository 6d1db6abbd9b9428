/*
 * Implements the shared battery-state contract by reading the sticky battery broadcast on every
 * call. getPowerConsumption picks one of three paces from the charge status and the level, and
 * timeSeconds maps that pace to a scan interval. getAtPlacePenalty comes from the FaarConfig.
 * Nothing is cached, so each call reads the battery again.
 */
package battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.location.util.FaarConfig;

import com.gimbal.internal.persistance.b;

import location.power.PowerConsumption;

/**
 * The scan pace that the battery allows: the sticky battery broadcast gives the level and
 * whether it charges.
 */
public class BatteryState implements app.location.place.battery.BatteryState {
    private final FaarConfig faarConfig;
    private final Context context;

    public BatteryState(FaarConfig faarConfig, Context context, b config) {
        this.faarConfig = faarConfig;
        this.context = context;
    }

    /**
     * Ultra low under 20 % off the charger, high while charging, else low.
     */
    @Override
    public PowerConsumption getPowerConsumption() {
        // A null receiver only fetches the last sticky battery broadcast. Nothing is registered,
        // so there is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            // With no broadcast, the code falls back to the middle pace.
            return PowerConsumption.LOW_BATTERY_CONSUMPTION;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Charging or full is checked before the level, so a device at 5 % on a charger still gets
        // the high pace.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            return PowerConsumption.HIGH_BATTERY_CONSUMPTION;
        }
        // -1 marks a missing level and makes the low-level test below fail.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percent is an integer: level 39 of scale 200 gives 19, which is ultra low, while 40
        // of 200 gives exactly 20 and falls to low.
        if (level >= 0 && scale > 0 && level * 100 / scale < 20) {
            return PowerConsumption.ULTRA_LOW_BATTERY_CONSUMPTION;
        }
        return PowerConsumption.LOW_BATTERY_CONSUMPTION;
    }

    /** Seconds between scans at this pace. */
    @Override
    public long timeSeconds() {
        // Reads the battery again through getPowerConsumption on every call.
        switch (getPowerConsumption()) {
            case HIGH_BATTERY_CONSUMPTION:
                return 60L;
            case ULTRA_LOW_BATTERY_CONSUMPTION:
                return 600L;
            default:
                return 180L;
        }
    }

    /** The extra wait, in seconds, before a place that the device is at is checked again. */
    @Override
    public double getAtPlacePenalty() {
        // Taken from the config as it is, on each call.
        return faarConfig.getExtraExitDelay();
    }
}
