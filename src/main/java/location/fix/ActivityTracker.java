/*
 * Reports active only when the PowerManager says the device is in Doze idle mode. It is always
 * inactive without a PowerManager or below API 23, where isDeviceIdleMode does not exist; the SDK
 * check guards that call.
 */
package location.fix;

import android.os.Build;
import android.os.PowerManager;

import com.gimbal.internal.util.b;

import location.provider.PassiveStatus;
import system.services.SystemServices;

/**
 * Active while the device dozes: no scans are worth making then.
 */
public class ActivityTracker implements PassiveStatus {
    private final SystemServices systemServices;

    public ActivityTracker(SystemServices systemServices, b permissions) {
        this.systemServices = systemServices;
    }

    @Override
    public boolean isActive() {
        PowerManager power = systemServices.getPowerManager();
        return power != null && Build.VERSION.SDK_INT >= 23 && power.isDeviceIdleMode();
    }
}
